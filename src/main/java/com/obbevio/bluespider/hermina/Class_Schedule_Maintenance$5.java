package com.obbevio.bluespider.hermina;

import android.support.v7.app.AlertDialog;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load response. Fills the section named by getPref4 from the decrypted JSON array, then drops the
 * queue and dismisses the progress dialog.
 */
class Class_Schedule_Maintenance$5 implements Response.Listener<String> {

    final Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$5(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Strip the SOAP string wrapper around the encrypted payload
        String re1 = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","");
        String re2 = re1.replace("</string>","");
        // A failed decryption yields "", and new JSONArray("") throws, which lands in the catch
        // below.
        String jsonString = (activity.Decrypt(re2).trim());

        try {
            JSONArray array = new JSONArray(jsonString);
            // Each row overwrites the same widgets, so with several rows the last one wins. An
            // empty array leaves the form as it is.
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);

                // an unset (null) preference matches no section
                switch (String.valueOf(MyApplication.getInstance().getPrefManager().getPref4())) {
                    case "Type of Appointment":

                        // getPosition matches exact strings, so the server's appointment_detail
                        // values must equal the array labels. Setting this spinner triggers its
                        // listener, which empties etSelectedTime unless the type is "Selected
                        // Time" or "Auto Counter".
                        activity.spinTypeOfAppointment.setSelection(activity.adtTypeOfAppointment.getPosition(row.getString("appointment_detail")));
                        activity.etSelectedTime.setText(row.getString("appointment_detail2"));
                        activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(row.getString("appointment_detail3")));

                        break;
                    case "Date of Appointment":
                        // The Date section has no third value, so appointment_detail3 is not read
                        // here.
                        activity.spinDateOfAppointment.setSelection(activity.adtDateOfAppointment.getPosition(row.getString("appointment_detail")));
                        activity.etTotalPatient.setText(row.getString("appointment_detail2"));

                        break;
                    case "Accept BPJS":
                        activity.spinAcceptBpjs.setSelection(activity.adtAcceptBpjs.getPosition(row.getString("appointment_detail")));
                        activity.etBpjsNumber.setText(row.getString("appointment_detail2"));
                        activity.etBpjsDetail.setText(row.getString("appointment_detail3"));

                        break;
                }
            }

            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }

            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
        } catch (JSONException e) {
            // A missing key or JSON that is not an array ends here. OK on the dialog then closes
            // the screen.
            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }

            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.prompt_information)
                    .setMessage("Load Data Failed")
                    .setPositiveButton(R.string.prompt_ok, new Class_Schedule_Maintenance$5$1(this))
                    .show();
        }
    }
}
