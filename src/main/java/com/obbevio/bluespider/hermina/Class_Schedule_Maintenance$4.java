package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * Save button handler. submitForm validates before any request is sent.
 */
class Class_Schedule_Maintenance$4 implements View.OnClickListener {

    private Class_Schedule_Maintenance activity;

    Class_Schedule_Maintenance$4(Class_Schedule_Maintenance activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitForm();
    }
}
