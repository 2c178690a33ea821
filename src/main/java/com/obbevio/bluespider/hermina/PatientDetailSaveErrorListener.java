/*
 * Volley calls this when sending the save fails at the network level. It releases the shared
 * request queue, dismisses the progress dialog and reports "Connection Error" without calling
 * finish.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network failure while saving. The form is kept so the user can retry.
 */
class PatientDetailSaveErrorListener implements Response.ErrorListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailSaveErrorListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (detail.request_queue != null) {
            detail.request_queue.cancelAll(this);
            detail.request_queue = null;
        }
        // The isShowing check keeps dismiss from running on a dialog that is already closed.
        if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
            detail.progress_dialog.dismiss();
        }

        detail.SnackbarMessage("Connection Error");
    }
}
