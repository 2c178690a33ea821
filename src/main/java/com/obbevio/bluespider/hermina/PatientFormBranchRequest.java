package com.obbevio.bluespider.hermina;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley string request whose POST form fields are built when the request is sent; every non-blank
 * value goes through the activity's Encrypt.
 */
class PatientFormBranchRequest extends StringRequest {
    private PatientFormViewBinder parent;

    PatientFormBranchRequest(PatientFormViewBinder parent, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // always sent as POST, whatever method is passed in
        super(Request.Method.POST, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> paramsome = new HashMap();
        paramsome.put("KEY", parent.activity.Encrypt("YOUR_API_KEY"));
        paramsome.put("pmethod", parent.activity.Encrypt("branch new"));
        // With no stored user, email, push id and pwhere1 are sent as plain empty strings instead
        // of encrypted values.
        if (MyApplication.getInstance().getPrefManager().getUser() == null) {
            paramsome.put("pemail", "");
            paramsome.put("pgcm_id", "");
        } else {
            paramsome.put("pemail", parent.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            paramsome.put("pgcm_id", parent.activity.Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
        }
        paramsome.put("pdevice", parent.activity.Encrypt("android"));
        paramsome.put("pversion", parent.activity.Encrypt("2.0"));
        paramsome.put("pwhere1", MyApplication.getInstance().getPrefManager().getUser() == null ? "" : parent.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        // pwhere2 to pwhere8 are always sent, empty and unencrypted.
        paramsome.put("pwhere2", "");
        paramsome.put("pwhere3", "");
        paramsome.put("pwhere4", "");
        paramsome.put("pwhere5", "");
        paramsome.put("pwhere6", "");
        paramsome.put("pwhere7", "");
        paramsome.put("pwhere8", "");
        return paramsome;
    }
}
