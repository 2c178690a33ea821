/*
 * Tapping the read-only branch field tints its background with the primary colour and opens the
 * branch spinner; PatientDetailBranchSelectedListener then writes the chosen name back into the
 * field.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;

class PatientDetailBranchClickListener implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailBranchClickListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        detail.et_input_plan_visit_to_branch.getBackground().setColorFilter(ContextCompat.getColor(detail, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        detail.spinner_plan_visit_to_branch.performClick();
    }
}
