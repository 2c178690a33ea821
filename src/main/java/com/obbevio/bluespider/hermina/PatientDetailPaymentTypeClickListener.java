/*
 * Opens the payment-type spinner only after the patient name and birth date pass validation. The
 * birth date is checked only when the name passes, and a failing check shows its error and takes
 * focus instead.
 */
package com.obbevio.bluespider.hermina;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;

class PatientDetailPaymentTypeClickListener implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailPaymentTypeClickListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        if (detail.validate_patientname() && detail.validate_dob()) {
            detail.et_input_type_of_payment.getBackground().setColorFilter(ContextCompat.getColor(detail, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            detail.spinner_type_of_payment.performClick();
        }
    }
}
