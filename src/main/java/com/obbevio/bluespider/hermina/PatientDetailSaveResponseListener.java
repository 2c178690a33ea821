/*
 * Reads the save reply. If its result is "success", it sets an OK result and closes the form;
 * otherwise it shows the returned result text in a snackbar. The reply is unwrapped and decrypted
 * in the same way as the record reply.
 */
package com.obbevio.bluespider.hermina;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PatientDetailSaveResponseListener implements Response.Listener<String> {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailSaveResponseListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onResponse(String response) {
        String temp = response.trim();
        String temp2 = temp.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
        String temp3 = temp2.replace("</string>", "");
        String hasil = detail.Decrypt(temp3).trim();

        // has_result keeps the result of the last array element; an empty array leaves it blank,
        // which is not "success", so an empty snackbar appears.
        String has_result = "";
        try {
            JSONArray imageJsonArray = new JSONArray(hasil);
            for (int i = 0; i < imageJsonArray.length(); i++) {
                final JSONObject jo = imageJsonArray.getJSONObject(i);
                has_result = jo.getString("result").trim();
            }

            // The comparison is exact and case-sensitive, and any other result text is shown
            // unchanged in the snackbar.
            if (has_result.equals("success")) {
                if (detail.request_queue != null) {
                    detail.request_queue.cancelAll(this);
                    detail.request_queue = null;
                }
                if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                    detail.progress_dialog.dismiss();
                }

                Intent intent;
                // Both modes set RESULT_OK with an empty intent; with any other mode, no result is
                // set before finish().
                if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Create new")) {
                    intent = new Intent();
                    detail.setResult(Activity.RESULT_OK, intent);
                } else
                if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new")) {
                    intent = new Intent();
                    detail.setResult(Activity.RESULT_OK, intent);
                    // The list starts this screen without waiting for a result, so it hears of
                    // the edit through the "list_patient" broadcast, as after the other forms.
                    intent = new Intent();
                    intent.setAction("list_patient");
                    LocalBroadcastManager.getInstance(detail).sendBroadcast(intent);
                }

                detail.finish();
            } else {
                if (detail.request_queue != null) {
                    detail.request_queue.cancelAll(this);
                    detail.request_queue = null;
                }
                if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                    detail.progress_dialog.dismiss();
                }

                detail.SnackbarMessage(has_result);
            }
        } catch (JSONException ex) {
            // A parse failure only clears the queue and the dialog; no message is shown, and the
            // form stays open for another submit.
            if (detail.request_queue != null) {
                detail.request_queue.cancelAll(this);
                detail.request_queue = null;
            }
            if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                detail.progress_dialog.dismiss();
            }
        }
    }
}
