package com.obbevio.bluespider.hermina.fragments;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obbevio.bluespider.hermina.MyApplication;

import java.util.HashMap;
import java.util.Map;

class Frag_Home_Appointment_Doctor$3 extends StringRequest {
    Frag_Home_Appointment_Doctor$3(Frag_Home_Appointment_Doctor thisF, int method, String url, Response.Listener<String> stringListener, Response.ErrorListener errorListener, String where1) {
        super(method, url, stringListener, errorListener);
        this.where1 = where1;
        this.thisF = thisF;
    }

    /**
     * Most values are encrypted with Encrypt. The empty email, token and pwhere5 to pwhere8 values
     * are sent as plain empty strings.
     */
    @Override
    protected final Map<String, String> getParams()
    {
        Map<String, String> MyData = new HashMap<String, String>();
        MyData.put("KEY", thisF.Encrypt("YOUR_API_KEY")); //Add the data you'd like to send to the server.
        MyData.put("pmethod", thisF.Encrypt("doctor appointment2"));
        // Without a stored user, email and messaging token are sent empty.
        if(MyApplication.getInstance().getPrefManager().getUser() == null){
            MyData.put("pemail","");
            MyData.put("pgcm_id","");

        }else{
            MyData.put("pemail",thisF.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            MyData.put("pgcm_id",thisF.Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
        }
        MyData.put("pdevice",thisF.Encrypt("android"));
        MyData.put("pversion",thisF.Encrypt("2.0"));
        // The search text, or the "{-BLANK-}" marker when no query was entered.
        MyData.put("pwhere1",thisF.Encrypt(where1));
        MyData.put("pwhere2",thisF.Encrypt(MyApplication.getInstance().getPrefManager().getPref3()));
        // The current page, which the response handler also checks to choose between replacing and
        // appending.
        MyData.put("pwhere3",thisF.Encrypt(MyApplication.getInstance().getPrefManager().getPage2()));
        MyData.put("pwhere4",thisF.Encrypt(MyApplication.getInstance().getPrefManager().getCountPage2()));
        MyData.put("pwhere5", "");
        MyData.put("pwhere6", "");
        MyData.put("pwhere7", "");
        MyData.put("pwhere8", "");
        return MyData;
    }
    private String where1;
    private final Frag_Home_Appointment_Doctor thisF;
}
