package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener: network errors and the 20 s timeout land here and get the same cleanup as the
 * success path.
 */
class Class_Pasien$3 implements Response.ErrorListener {
  private Class_Pasien activity;

  Class_Pasien$3(Class_Pasien activity) {
    this.activity = activity;
  }
  
  public void onErrorResponse(VolleyError error) {
    if (this.activity.adapterData != null && this.activity.adapterData.size() != 0 && this.activity.adapterData.get(this.activity.adapterData.size() - 1) == null) {
      this.activity.adapterData.remove(this.activity.adapterData.size() - 1);
      this.activity.recyclerViewAdapter.notifyItemRemoved(this.activity.adapterData.size());
    }
    if (this.activity.requestQueue != null) {
      this.activity.requestQueue.cancelAll(this);
      this.activity.requestQueue.stop();
      this.activity.requestQueue = null;
    }
    if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
      this.activity.loadingDialog.dismiss();
    }
    // The snackbar follows the dialog dismissal so it is not covered by the progress dialog.
    this.activity.SnackbarMessage("Connection Error");
  }
}
