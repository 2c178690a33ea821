/*
 * Acts only when focus is gained: it tints the branch field's background and clicks the spinner,
 * so moving focus into the field opens the same dropdown a tap would, and losing focus does
 * nothing.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Gaining focus opens the branch spinner just like a tap.
 */
class PatientDetailBranchFocusListener implements View.OnFocusChangeListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailBranchFocusListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // This listener never removes the tint.
            detail.et_input_plan_visit_to_branch.getBackground().setColorFilter(ContextCompat.getColor(detail, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            detail.spinner_plan_visit_to_branch.performClick();
        }
    }
}
