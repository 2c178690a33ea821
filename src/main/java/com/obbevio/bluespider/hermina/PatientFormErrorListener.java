/*
 * Handles a failed Volley request for the patient form by dismissing the given progress dialog and
 * showing a "Connection Error" snackbar, whatever kind of failure occurred.
 */
package com.obbevio.bluespider.hermina;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

  class PatientFormErrorListener
    implements Response.ErrorListener
  {
    private Class_Add_Patient_New activity;
    private SweetAlertDialog pDialog;

    PatientFormErrorListener(Class_Add_Patient_New activity, SweetAlertDialog pDialog)
    {
      this.activity = activity;
      this.pDialog = pDialog;
    }

    public void onErrorResponse(VolleyError error)
    {
      this.pDialog.dismiss();
      this.activity.SnackbarMessage("Connection Error");
    }
  }
