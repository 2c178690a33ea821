package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the total patient field only for "Total Patient". Any other choice, the empty entry or a
 * null view hides it and empties it, so a hidden count is sent as an empty detail2.
 */
class Class_Schedule_Maintenance$2 implements AdapterView.OnItemSelectedListener {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$2(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 != null) {
            if (!arg0.getSelectedItem().toString().equals("")) {
                if (arg0.getSelectedItem().toString().equals("Total Patient")) {

                    activity.tilTotalPatient.setVisibility(View.VISIBLE);
                    activity.etTotalPatient.setVisibility(View.VISIBLE);

                } else {
                    activity.tilTotalPatient.setVisibility(View.GONE);
                    activity.etTotalPatient.setText("");
                    activity.etTotalPatient.setVisibility(View.GONE);
                }
            } else {
                activity.tilTotalPatient.setVisibility(View.GONE);
                activity.etTotalPatient.setText("");
                activity.etTotalPatient.setVisibility(View.GONE);
            }
        } else {
            activity.tilTotalPatient.setVisibility(View.GONE);
            activity.etTotalPatient.setText("");
            activity.etTotalPatient.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
