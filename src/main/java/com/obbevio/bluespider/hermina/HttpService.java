/*
 * Background service that sends a one-time code to the server and reports the outcome to the app
 * by a local broadcast with action "otp". onHandleIntent takes the "otp" extra and hands it to
 * requestOtp, which queues a Volley POST whose non-empty form fields are encrypted with MCrypt.
 * The reply arrives asynchronously, after onHandleIntent has returned. It is stripped of its XML
 * string wrapper, decrypted and parsed as a JSON array. The outcome is broadcast as status
 * "success" with username and type, the server's other result text, "Error" for a reply that
 * cannot be parsed, or "Connection Error" for a network failure.
 */
package com.obbevio.bluespider.hermina;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends IntentService {

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    /**
     * Builds and queues the request, then returns at once; all results are delivered later through
     * the listeners below.
     */
    private void requestOtp(final String otp){
        
        final String myurl = CommonUtil.SERVER_IP + "/Update_Data";

        StringRequest sReq = new StringRequest (Request.Method.POST, myurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        response=response.trim();

                        // Removes the XML declaration and the string element that wrap the
                        // payload, leaving only the encrypted text.
                        String str = response
                                .replace ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","")
                                .replace("</string>","");
                        // If decryption fails, decrypt returns "", which new JSONArray then
                        // rejects with a JSONException, so the activity receives "Error".
                        str = decrypt(str);

                        String json = str.trim();
                        JSONArray jArray;

                        String email, type, status;

                        try {

                            status = "";
                            email = "";
                            type = "";

                            jArray = new JSONArray(json);

                            JSONObject obj;

                            // Each pass overwrites all three values, so with several objects the
                            // last one decides; an empty array leaves status empty, which takes
                            // the non-success branch.
                            for (int i = 0; i <jArray.length(); i++) {

                                obj = jArray.getJSONObject(i);

                                status = obj.getString("result").trim();
                                email = obj.getString("email").trim();
                                type = obj.getString("type").trim();
                            }

                            if(status.equals("success")){

                                // Cleared only on success, so a failed attempt leaves the app
                                // still waiting for the code.
                                MyApplication.getInstance().getPrefManager().setWaitingForOtp(false);

                                Intent intent = new Intent();
                                intent.setAction("otp");
                                intent.putExtra("status", status);
                                intent.putExtra("username", email);
                                intent.putExtra("type", type);
                                LocalBroadcastManager.getInstance(HttpService.this).sendBroadcast(intent);

                            }else{

                                Intent intent = new Intent();
                                intent.setAction("otp");
                                intent.putExtra("status", status);
                                LocalBroadcastManager.getInstance(HttpService.this).sendBroadcast(intent);
                            }

                        }catch (JSONException jE){

                            Intent intent = new Intent();
                            intent.setAction("otp");
                            intent.putExtra("status", "Error");
                            LocalBroadcastManager.getInstance(HttpService.this).sendBroadcast(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Intent intent = new Intent();
                        intent.setAction("otp");
                        intent.putExtra("status", "Connection Error");
                        LocalBroadcastManager.getInstance(HttpService.this).sendBroadcast(intent);
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                // Each non-empty value is encrypted on its own, and the unused fields are sent as
                // empty strings.
                Map<String, String> params = new HashMap<>();

                params.put("KEY", encrypt("YOUR_API_KEY"));

                params.put("pmethod", encrypt("update otp")); //method

                params.put("pwhere1", encrypt(otp)); //otp code
                params.put("pwhere2", "");

                params.put("pdata1", "");
                params.put("pdata2","");
                params.put("pdata3", "");
                params.put("pdata4","");
                params.put("pdata5","");
                params.put("pdata6","");
                params.put("pdata7","");
                params.put("pdata8","");
                params.put("pdata9","");
                params.put("pdevice", encrypt("android"));
                params.put("pgcm_id", "");

                return params;
            }
        };

        // A 20-second timeout with zero retries and a multiplier of 1, so a slow server produces
        // one "Connection Error" instead of a repeated POST.
        sReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0F));

        // A new request queue is created for every call.
        Volley.newRequestQueue(this).add(sReq);

    }

    /**
     * A new MCrypt is built on each call, and any exception becomes "" instead of propagating.
     */
    private String decrypt(String dString){

        MCrypt enc = new MCrypt();
        String result = "";

        try {
            result = enc.decrypt(dString).trim();

        }catch (Exception e){

            result = "";
        }

        return result;
    }

    /**
     * A new MCrypt is built on each call, and any exception becomes "" instead of propagating.
     */
    private String encrypt(String eString){

        MCrypt enc = new MCrypt();
        String result = "";

        try {
            result = enc.encrypt(eString).trim();

        }catch (Exception e){

            result = "";
        }

        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent is ignored; a missing "otp" extra is still passed on to requestOtp as
        // null.
        if(intent!=null){

            final String otp = intent.getStringExtra("otp");

            requestOtp(otp);
        }

    }
}
