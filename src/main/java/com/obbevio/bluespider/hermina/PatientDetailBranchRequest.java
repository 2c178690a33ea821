/*
 * Supplies the POST form fields for the branch-list call in GetBranch. The key, the method name
 * "branch new", the device and the version go through the activity's Encrypt. When a user is
 * stored, the user's email and the value of getfcm() are encrypted as well.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PatientDetailBranchRequest extends StringRequest {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailBranchRequest(Class_Add_Patient_New_Detail detail, int i, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(i, url, listener, errorListener);
        this.detail = detail;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("KEY", detail.Encrypt("API_KEY_PLACEHOLDER"));
        params.put("pmethod", detail.Encrypt("branch new"));
        // With no stored user, pemail, pgcm_id and pwhere1 are sent as empty strings without
        // encryption.
        if (MyApplication.getInstance().getPrefManager().getUser() == null) {
            params.put("pemail", "");
            params.put("pgcm_id", "");
        } else {
            params.put("pemail", detail.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            params.put("pgcm_id", detail.Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
        }
        params.put("pdevice", detail.Encrypt("android"));
        params.put("pversion", detail.Encrypt("2.0"));
        params.put("pwhere1", MyApplication.getInstance().getPrefManager().getUser() == null ? "" : detail.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        // pwhere2 through pwhere8 are always sent, empty and unencrypted.
        params.put("pwhere2", "");
        params.put("pwhere3", "");
        params.put("pwhere4", "");
        params.put("pwhere5", "");
        params.put("pwhere6", "");
        params.put("pwhere7", "");
        params.put("pwhere8", "");
        return params;
    }
}
