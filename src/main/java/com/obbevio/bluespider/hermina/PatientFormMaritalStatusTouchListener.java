/*
 * Turns a touch on the marital-status text field into a picker action: it tints the field's
 * background with the accent colour and opens the marital-status spinner.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

class PatientFormMaritalStatusTouchListener implements View.OnTouchListener {
    private PatientFormViewBinder parentHandler;

    PatientFormMaritalStatusTouchListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        parentHandler.activity.et_input_marital_status.getBackground().setColorFilter(ContextCompat.getColor(parentHandler.activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        parentHandler.activity.spinner_marital_status.performClick();
        // Returning true consumes each motion event, so the field's own touch handling does not
        // run; performClick runs for every event of a gesture, not only the first.
        return true;
    }
}
