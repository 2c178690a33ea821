package com.obbevio.bluespider.hermina;

import android.support.v7.app.AlertDialog;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Save response. The server reports status in a "result" field, and only the exact text "success"
 * after trimming counts as saved.
 */
class Class_Schedule_Maintenance$8 implements Response.Listener<String> {

    final Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$8(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Stays "" when the array is empty. That falls into the failure branch and shows an empty
        // message.
        String result = "";

        // Strip the SOAP string wrapper around the encrypted payload
        String re1 = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","");
        String re2 = re1.replace("</string>","");
        String jsonString = (activity.Decrypt(re2).trim());

        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);

                // With several rows, only the last row's result is used.
                result = row.getString("result").trim();
            }

            if (result.equals("success")) {
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }

                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

                new AlertDialog.Builder(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.prompt_information)
                        .setMessage(R.string.prompt_success)
                        .setPositiveButton(R.string.prompt_ok, new Class_Schedule_Maintenance$8$1(this))
                        .show();
            } else {
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }

                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

                // The server's result text is shown as the message as it stands.
                new AlertDialog.Builder(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.prompt_information)
                        .setMessage(result)
                        .setPositiveButton(R.string.prompt_ok, new Class_Schedule_Maintenance$8$2(this))
                        .show();
            }
        } catch (JSONException e) {
            // Bad JSON or a missing "result" key closes the progress dialog and says the save
            // failed. The screen stays open with what was entered.
            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }

            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.prompt_information)
                    .setMessage("Save Data Failed")
                    .setPositiveButton(R.string.prompt_ok, null)
                    .show();
        }
    }
}
