package com.obbevio.bluespider.hermina;

import android.support.v7.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Load failure. Drops the queue and the progress dialog, then shows "Connection Error"; OK on that
 * dialog finishes the activity.
 */
class Class_Schedule_Maintenance$6 implements Response.ErrorListener {

    final Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$6(Class_Schedule_Maintenance activity) {
        this.activity = activity;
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
                .setPositiveButton(R.string.prompt_ok, new Class_Schedule_Maintenance$6$1(this))
                .show();
    }
}
