/*
 * Turns a touch on the branch text field into a picker action: it tints the field's background
 * with the accent colour and opens the branch spinner.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

class PatientFormBranchTouchListener implements View.OnTouchListener {
    private PatientFormViewBinder parent;

    PatientFormBranchTouchListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public boolean onTouch(View v, MotionEvent event) {
        parent.activity.et_input_plan_visit_to_branch.getBackground().setColorFilter(ContextCompat.getColor(parent.activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        parent.activity.spinner_plan_visit_to_branch.performClick();
        // Returning true consumes each motion event, so the field's own touch handling does not
        // run; performClick runs for every event of a gesture, not only the first.
        return true;
    }
}
