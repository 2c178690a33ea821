package com.obbevio.bluespider.hermina;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Load request with pmethod "Get Maintenance". Sends the same fixed fields and schedule keys as
 * the save request.
 */
class Class_Schedule_Maintenance$7 extends StringRequest {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$7(Class_Schedule_Maintenance c, int iMethod, String sUrl,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // Always sent as POST, whatever method is passed in
        super(Request.Method.POST, sUrl, listener, errorListener);

        this.activity = c;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("KEY", activity.Encrypt("API_KEY_PLACEHOLDER"));
        params.put("pmethod", activity.Encrypt("Get Maintenance"));
        params.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", activity.Encrypt("android"));
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", activity.Encrypt("2.0"));

        // The section comes straight from getPref4 here, not from the spinner as in the save
        // request.
        params.put("ptype_of_maintenance", activity.Encrypt(MyApplication.getInstance().getPrefManager().getPref4()));
        // The load request carries no detail values, so these are plain empty strings and do not
        // go through Encrypt.
        params.put("pappointment_detail", "");
        params.put("pappointment_detail2", "");
        params.put("pappointment_detail3", "");
        params.put("pbranch", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
        params.put("pdokter_id", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
        params.put("pPoliklinik_ID", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
        params.put("phari", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere9()));
        params.put("pschedule_date", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
        params.put("pshift", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));

        return params;
    }
}
