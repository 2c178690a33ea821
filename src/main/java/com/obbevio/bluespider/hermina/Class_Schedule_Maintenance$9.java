package com.obbevio.bluespider.hermina;

import android.support.v7.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Save failure. Drops the queue and the progress dialog, then shows "Connection Error"; the screen
 * stays open with what was entered, and because requestQueue is null again, the next submit builds
 * a new queue.
 */
class Class_Schedule_Maintenance$9 implements Response.ErrorListener {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$9(Class_Schedule_Maintenance c) {
        this.activity = c;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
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
                .setMessage("Connection Error")
                .setPositiveButton(R.string.prompt_ok, null)
                .show();
    }
}
