package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class Class_Settings_Profile$6 implements Response.ErrorListener {
    private Class_Settings_Profile owner;

    Class_Settings_Profile$6(Class_Settings_Profile class_Settings_Profile) {
        this.owner = class_Settings_Profile;
    }

    public void onErrorResponse(VolleyError error) {
        if (this.owner.requestQueue != null) {
            this.owner.requestQueue.cancelAll(this);
            this.owner.requestQueue = null;
        }
        if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
            this.owner.loadingDialog.dismiss();
        }
        this.owner.SnackbarMessage("Connection Error");
    }
}
