/*
 * Handles a failed branch-list request by clearing the activity's queue, dismissing its progress
 * dialog and showing a "Connection Error" snackbar. GetDataMaster is not reached on this path, so
 * edit mode loads no record.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PatientDetailBranchErrorListener implements Response.ErrorListener {
    private Class_Add_Patient_New_Detail detail;

    PatientDetailBranchErrorListener(Class_Add_Patient_New_Detail detail) {
        this.detail = detail;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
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
