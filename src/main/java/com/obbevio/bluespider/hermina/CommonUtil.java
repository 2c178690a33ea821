package com.obbevio.bluespider.hermina;

public class CommonUtil {
    public static String SERVER_CMS_IMG = "http://server.example:81/CMS/Images";
    public static String SERVER_IMG = "http://server.example:81/Service/images";
    public static String SERVER_IP = "http://server.example:81/Service/Service.asmx";
    static boolean enabled = true;
}
