package com.obbevio.bluespider.hermina.fragments;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obbevio.bluespider.hermina.Base64;
import com.obbevio.bluespider.hermina.MyApplication;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * POST body for the send. Every non-empty value except pdata9 and pgcm_id goes through Encrypt;
 * pemail and pdata3 carry the e-mail and password of the sender, which the service checks.
 */
class Frag_Send_Message$5 extends StringRequest {

    private Frag_Send_Message fragment;

    Frag_Send_Message$5(Frag_Send_Message fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("KEY", fragment.Encrypt("API_KEY_PLACEHOLDER"));
        params.put("pmethod", fragment.Encrypt("insert send message"));
        params.put("pemail", fragment.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pwhere1", "");
        params.put("pwhere2", "");

        // pdata1 is the signed-in user's MRID from stored preferences.
        params.put("pdata1", fragment.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));

        // Unmapped labels (e.g. "All") are sent as shown in the spinner
        String message_to = fragment.spinner_send_message_to.getSelectedItem().toString();


        int selectedItemPosition = -1;

        // Two-step mapping, for example "Patient" becomes 2, then "pasien". "All" matches no case,
        // keeps -1, and is sent as "All".
        switch(message_to) {
            case "Doctor" :
                selectedItemPosition = 0;
                break;
            case "Director" :
                selectedItemPosition = 1;
                break;
            case "Patient" :
                selectedItemPosition = 2;
                break;
            case "Admin" :
                selectedItemPosition = 3;
                break;
        }

        // Map the spinner label to the server's recipient code
        switch (selectedItemPosition) {
            case 0:
                message_to = "dokter";
                break;
            case 1:
                message_to = "head";
                break;
            case 2:
                message_to = "pasien";
                break;
            case 3:
                message_to = "admin";
                break;
        }

        params.put("pdata2", fragment.Encrypt(message_to));

        params.put("pdata3", fragment.Encrypt(fragment.inputPassword.getText().toString()));
        params.put("pdata4", fragment.Encrypt(fragment.input_message.getText().toString().trim()));

        params.put("pdata5", "");
        params.put("pdata6", "");
        params.put("pdata7", "");
        params.put("pdata8", "");

        String byte_array = "";

        ByteArrayOutputStream bao;
        bao = new ByteArrayOutputStream();
        fragment.imageView.setDrawingCacheEnabled(true);
        fragment.imageView.buildDrawingCache();
        Bitmap bm = fragment.imageView.getDrawingCache();
        // The drawing cache holds whatever the ImageView shows. Only when a new photo was picked
        // is it JPEG-encoded at quality 100 and Base64-encoded; otherwise pdata9 is "".
        if(fragment.isChangePhoto) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            byte[] ba = bao.toByteArray();
            byte_array = Base64.encodeBytes(ba);
        }
        params.put("pdata9", byte_array);
        params.put("pdevice", fragment.Encrypt("android"));
        // Sent as stored, without Encrypt.
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());

        return params;
    }
}
