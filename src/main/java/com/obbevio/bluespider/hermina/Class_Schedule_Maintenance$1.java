package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the time field and the message spinner only for "Selected Time" or "Auto Counter". For any
 * other choice, the empty entry or a null view, it hides them, empties the time text and resets
 * the message to the " " entry.
 */
class Class_Schedule_Maintenance$1 implements AdapterView.OnItemSelectedListener {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$1(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 != null) {
            if (!arg0.getSelectedItem().toString().equals("")) {
                if (arg0.getSelectedItem().toString().equals("Selected Time")
                        || arg0.getSelectedItem().toString().equals("Auto Counter")) {

                    activity.tilSelectedTime.setVisibility(View.VISIBLE);
                    activity.etSelectedTime.setVisibility(View.VISIBLE);
                    activity.tvSelectedTime.setVisibility(View.VISIBLE);
                    activity.spinMessageAppointment.setVisibility(View.VISIBLE);

                } else {
                    activity.tilSelectedTime.setVisibility(View.GONE);
                    // Clearing the text means a hidden time is sent as an empty detail2 rather
                    // than a stale value.
                    activity.etSelectedTime.setText("");
                    activity.etSelectedTime.setVisibility(View.GONE);
                    activity.tvSelectedTime.setVisibility(View.GONE);
                    activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
                    activity.spinMessageAppointment.setVisibility(View.GONE);
                }
            } else {
                activity.tilSelectedTime.setVisibility(View.GONE);
                activity.etSelectedTime.setText("");
                activity.etSelectedTime.setVisibility(View.GONE);
                activity.tvSelectedTime.setVisibility(View.GONE);
                activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
                activity.spinMessageAppointment.setVisibility(View.GONE);
            }
        } else {
            activity.tilSelectedTime.setVisibility(View.GONE);
            activity.etSelectedTime.setText("");
            activity.etSelectedTime.setVisibility(View.GONE);
            activity.tvSelectedTime.setVisibility(View.GONE);
            activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
            activity.spinMessageAppointment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
