package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the BPJS number and detail fields only for "Yes". Any other choice, the empty entry or a
 * null view hides and empties both. "No" therefore sends empty detail2 and detail3, and submitForm
 * skips their checks.
 */
class Class_Schedule_Maintenance$3 implements AdapterView.OnItemSelectedListener {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$3(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 != null) {
            if (!arg0.getSelectedItem().toString().equals("")) {
                if (arg0.getSelectedItem().toString().equals("Yes")) {

                    activity.tilBpjsNumber.setVisibility(View.VISIBLE);
                    activity.etBpjsNumber.setVisibility(View.VISIBLE);
                    activity.tilBpjsDetail.setVisibility(View.VISIBLE);
                    activity.etBpjsDetail.setVisibility(View.VISIBLE);

                } else {
                    activity.tilBpjsNumber.setVisibility(View.GONE);
                    activity.etBpjsNumber.setText("");
                    activity.etBpjsNumber.setVisibility(View.GONE);
                    activity.tilBpjsDetail.setVisibility(View.GONE);
                    activity.etBpjsDetail.setText("");
                    activity.etBpjsDetail.setVisibility(View.GONE);
                }
            } else {
                activity.tilBpjsNumber.setVisibility(View.GONE);
                activity.etBpjsNumber.setText("");
                activity.etBpjsNumber.setVisibility(View.GONE);
                activity.tilBpjsDetail.setVisibility(View.GONE);
                activity.etBpjsDetail.setText("");
                activity.etBpjsDetail.setVisibility(View.GONE);
            }
        } else {
            activity.tilBpjsNumber.setVisibility(View.GONE);
            activity.etBpjsNumber.setText("");
            activity.etBpjsNumber.setVisibility(View.GONE);
            activity.tilBpjsDetail.setVisibility(View.GONE);
            activity.etBpjsDetail.setText("");
            activity.etBpjsDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
