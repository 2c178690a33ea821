package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network errors and the 20-second timeout land here. The queue is released, the dialog closed and
 * "Connection Error" shown.
 */
class ErrorResponseListener implements Response.ErrorListener {
    private Class_Doctor activity;

    ErrorResponseListener(Class_Doctor activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.requestQueue != null) {
            activity.requestQueue.cancelAll(ErrorResponseListener.this);
            activity.requestQueue = null;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        activity.SnackbarMessage("Connection Error");
    }
}
