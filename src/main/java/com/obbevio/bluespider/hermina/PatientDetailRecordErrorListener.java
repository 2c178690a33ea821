/*
 * Volley calls this when the record request fails at the network level. It releases the shared
 * request queue, closes the loading dialog and shows "Connection Error", so whatever the form
 * already holds stays as it is.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network failure while loading the record. Branches already loaded stay in the spinner.
 */
class PatientDetailRecordErrorListener implements Response.ErrorListener {
    private Class_Add_Patient_New_Detail detail;

    PatientDetailRecordErrorListener(Class_Add_Patient_New_Detail detail) {
        this.detail = detail;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The reset to null matters: GetDataMaster cancels instead of sending while a queue is
        // still set.
        if (detail.request_queue != null) {
            detail.request_queue.cancelAll(this);
            detail.request_queue = null;
        }
        if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
            detail.progress_dialog.dismiss();
        }

        detail.SnackbarMessage("Connection Error");
    }
}
