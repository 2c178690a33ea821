/*
 * Static server URLs sharing one host and port, plus a flag and a fixed identifier string.
 */
package com.obbevio.bluespider.hermina;

public class CommonUtil {
    public static String SERVER_CMS_IMG = "http://server.example:81/CMS/Images";
    public static String SERVER_IMG = "http://server.example:81/Service/images";
    public static String SERVER_IP = "http://server.example:81/Service/Service.asmx";
    static boolean enabled = true;
    public static String GUID = "5f0b9c2e-7d41-4a8e-b3c6-1e9d2a7f4c80";
}
