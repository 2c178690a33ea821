package com.obbevio.bluespider.hermina;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

  /**
   * Error path shared with the success listener: both close the same progress dialog.
   */
  class PatientFormErrorListener
    implements Response.ErrorListener
  {
    private Class_Add_Patient_New activity;
    private SweetAlertDialog val$pDialog;

    PatientFormErrorListener(Class_Add_Patient_New paramClass_Add_Patient_New, SweetAlertDialog paramSweetAlertDialog)
    {
      this.activity = paramClass_Add_Patient_New;
      this.val$pDialog = paramSweetAlertDialog;
    }

    /**
     * Every Volley error gets the same fixed message, and the error details are not shown.
     */
    public void onErrorResponse(VolleyError paramVolleyError)
    {
      this.val$pDialog.dismiss();
      this.activity.SnackbarMessage("Connection Error");
    }
  }
