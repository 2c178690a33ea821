/*
 * Copies the main gender choice to the insurance group by child index, so both groups must list
 * their buttons in the same order.
 */
package com.obbevio.bluespider.hermina;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class PatientDetailSexCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailSexCheckedListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) detail.rg_reg_sex.findViewById(checkedId);

        int RadioIndex = detail.rg_reg_sex.indexOfChild(rb);

        rb = (RadioButton) detail.rg_insurance_sex.getChildAt(RadioIndex);
        rb.setChecked(true);
    }
}
