package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

class PatientFormBloodTypeTouchListener implements View.OnTouchListener {
    private PatientFormViewBinder parent;

    PatientFormBloodTypeTouchListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    /**
     * Tints the blood type field and opens its spinner. Returning true consumes the touch, so the
     * field's own handling never runs.
     */
    public boolean onTouch(View v, MotionEvent event) {
        parent.activity.et_input_blood_type.getBackground().setColorFilter(ContextCompat.getColor(parent.activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        parent.activity.spinner_blood_type.performClick();
        return true;
    }
}
