/*
 * Turns a touch on the econ education text field into a picker action: it tints the field's
 * background with the accent colour and opens the econ education spinner.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

class PatientFormEconEducationTouchListener implements View.OnTouchListener {
    private PatientFormViewBinder parentHandler;

    PatientFormEconEducationTouchListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        parentHandler.activity.et_input_econ_education.getBackground().setColorFilter(ContextCompat.getColor(parentHandler.activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        parentHandler.activity.spinner_econ_education.performClick();
        // Returning true consumes each motion event, so the field's own touch handling does not
        // run; performClick runs for every event of a gesture, not only the first.
        return true;
    }
}
