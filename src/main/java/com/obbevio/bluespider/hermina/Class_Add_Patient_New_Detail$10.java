package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * The register button runs the full validation and save in submitForm.
 */
class Class_Add_Patient_New_Detail$10 implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    Class_Add_Patient_New_Detail$10(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.submitForm();
    }
}
