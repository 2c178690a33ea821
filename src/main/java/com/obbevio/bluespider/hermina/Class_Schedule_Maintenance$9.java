package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Save failure. Only drops the queue and the progress dialog. No message is shown, and because
 * requestQueue is null again, the next submit builds a new queue.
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
            activity.requestQueue = null;
        }

        if (activity.loadingDialog != null) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }
}
