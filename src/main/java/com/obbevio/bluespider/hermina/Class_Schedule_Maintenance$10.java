package com.obbevio.bluespider.hermina;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Save request with pmethod "Update Maintenance". The three detail fields depend on getPref4. They
 * are read from the widgets when Volley builds the body, not when submitForm runs.
 */
class Class_Schedule_Maintenance$10 extends StringRequest {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$10(Class_Schedule_Maintenance c, int iMethod, String sUrl,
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
        params.put("pmethod", activity.Encrypt("Update Maintenance"));
        params.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", activity.Encrypt("android"));
        // pgcm_id is the only value sent without Encrypt.
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", activity.Encrypt("2.0"));

        // Taken from the hidden maintenance spinner, which onCreate selected from getPref4.
        params.put("ptype_of_maintenance", activity.Encrypt(activity.spinMaintenance.getSelectedItem().toString()));

        // an unset (null) preference matches no section and sends no details
        switch (String.valueOf(MyApplication.getInstance().getPrefManager().getPref4())) {
            case "Type of Appointment":

                params.put("pappointment_detail", activity.Encrypt(activity.spinTypeOfAppointment.getSelectedItem().toString()));
                params.put("pappointment_detail2", activity.Encrypt(activity.etSelectedTime.getText().toString()));
                params.put("pappointment_detail3", activity.Encrypt(activity.spinMessageAppointment.getSelectedItem().toString()));

                break;
            case "Date of Appointment":

                params.put("pappointment_detail", activity.Encrypt(activity.spinDateOfAppointment.getSelectedItem().toString()));
                params.put("pappointment_detail2", activity.Encrypt(activity.etTotalPatient.getText().toString()));
                // The Date section has no third detail, so an encrypted empty string is sent to
                // keep all three keys present.
                params.put("pappointment_detail3", activity.Encrypt(""));

                activity.tvDateOfAppointment.setVisibility(View.VISIBLE);
                activity.spinDateOfAppointment.setVisibility(View.VISIBLE);

                break;
            case "Accept BPJS":

                params.put("pappointment_detail", activity.Encrypt(activity.spinAcceptBpjs.getSelectedItem().toString()));
                params.put("pappointment_detail2", activity.Encrypt(activity.etBpjsNumber.getText().toString()));
                params.put("pappointment_detail3", activity.Encrypt(activity.etBpjsDetail.getText().toString()));

                break;
        }

        // Same schedule keys and preference sources as the load request.
        params.put("pbranch", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
        params.put("pdokter_id", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
        params.put("pPoliklinik_ID", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
        params.put("phari", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere9()));
        params.put("pschedule_date", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
        params.put("pshift", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));

        return params;
    }
}
