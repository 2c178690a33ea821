/*
 * Opens the religion spinner from a touch: the religion field's background takes the accent tint,
 * then the spinner's click is performed, and the event is consumed by returning true.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

class PatientFormReligionTouchListener implements View.OnTouchListener {
    private PatientFormViewBinder parent;

    PatientFormReligionTouchListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public boolean onTouch(View v, MotionEvent event) {
        parent.activity.et_input_religion.getBackground().setColorFilter(ContextCompat.getColor(parent.activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        parent.activity.spinner_religion.performClick();
        return true;
    }
}
