package com.obbevio.bluespider.hermina;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PatientFormBranchErrorListener implements Response.ErrorListener{
    private PatientFormViewBinder parentHandler;
    private SweetAlertDialog pd;

    PatientFormBranchErrorListener(PatientFormViewBinder parentHandler, SweetAlertDialog pd) {
        this.parentHandler = parentHandler;
        this.pd = pd;
    }

    /**
     * Any Volley failure, such as a timeout, no network or an HTTP error status, ends here. The
     * dialog is closed and a message is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        parentHandler.activity.SnackbarMessage("Connection Error");
    }
}
