/*
 * Sends taps on the register button to submitForm, which validates the form and posts the save
 * only if every check passes.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class PatientDetailRegisterClickListener implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailRegisterClickListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.submitForm();
    }
}
