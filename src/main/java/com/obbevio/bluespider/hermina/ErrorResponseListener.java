package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network errors and the 20-second timeout land here. A load-more's loading row is dropped, the
 * queue released, the dialog closed and "Connection Error" shown.
 */
class ErrorResponseListener implements Response.ErrorListener {
    private Class_Doctor activity;

    ErrorResponseListener(Class_Doctor activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.adapterData != null && activity.adapterData.size() != 0 && activity.adapterData.get(activity.adapterData.size() - 1) == null) {
            activity.adapterData.remove(activity.adapterData.size() - 1);
            activity.recyclerViewAdapter.notifyItemRemoved(activity.adapterData.size());
        }
        if (activity.requestQueue != null) {
            activity.requestQueue.cancelAll(ErrorResponseListener.this);
            activity.requestQueue.stop();
            activity.requestQueue = null;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        activity.SnackbarMessage("Connection Error");
    }
}
