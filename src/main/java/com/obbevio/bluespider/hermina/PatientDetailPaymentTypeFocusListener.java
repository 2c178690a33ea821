package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Same gate as PatientDetailPaymentTypeClickListener for reaching the field by focus instead of a tap. Validation fires only when
 * focus is gained.
 */
class PatientDetailPaymentTypeFocusListener implements View.OnFocusChangeListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailPaymentTypeFocusListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (detail.validate_patientname() && detail.validate_dob()) {
                detail.et_input_type_of_payment.getBackground().setColorFilter(ContextCompat.getColor(detail, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                detail.spinner_type_of_payment.performClick();
            }
        }
    }
}
