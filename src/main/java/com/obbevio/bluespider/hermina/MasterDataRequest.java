/*
 * Builds the POST form body for the master-data request from the user, method, filter and paging
 * values held by the app's preference manager. Most values pass through the activity's Encrypt
 * before they are sent.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class MasterDataRequest extends StringRequest {
    private Class_Doctor activity;

    // The request is always sent as POST, whatever method is passed in.
    MasterDataRequest(Class_Doctor activity, int method, String URL, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, URL, stringListener, errorListener);
        this.activity = activity;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("KEY", activity.Encrypt("YOUR_API_KEY"));
        params.put("pmethod", activity.Encrypt(MyApplication.getInstance().getPrefManager().getMethod()));
        params.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", activity.Encrypt("android"));
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", activity.Encrypt("2.0"));
        params.put("pwhere1", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
        params.put("pwhere2", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
        // getPage() is read here and read again in DataResponseListener when the answer arrives.
        params.put("pwhere3", activity.Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
        params.put("pwhere4", activity.Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
        params.put("pwhere5", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
        params.put("pwhere6", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
        params.put("pwhere7", "");
        params.put("pwhere8", "");
        return params;
    }
}
