/*
 * Copies the chosen payment type into its read-only field. The insurance section is shown only for
 * "Asuransi", with the insured name, birth date and gender prefilled from the main form.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

class PatientDetailPaymentTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailPaymentTypeSelectedListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        detail.et_input_type_of_payment.setText(parent.getSelectedItem().toString());
        detail.inputLayout_type_of_payment.setError(null);
        detail.inputLayout_type_of_payment.setErrorEnabled(false);

        // Hiding first means that any other choice, including the empty entry, collapses the
        // section; values already typed there remain in their fields.
        detail.rl_asuransi.setVisibility(View.GONE);
        if (detail.et_input_type_of_payment.getText().toString().equals("Asuransi")) {
            detail.rl_asuransi.setVisibility(View.VISIBLE);

            // Name and birth date are copied at this moment. Later name edits are mirrored by
            // PatientDetailTextWatcher, but later date edits are not.
            detail.insurance_patientname.setText(detail.et_input_patientname.getText().toString());
            detail.insurance_dob.setText(detail.et_input_dob.getText().toString());

            RadioButton rb;
            // Gender is copied only when one of the two main buttons is checked; with neither
            // checked, the insurance group is left as it was.
            if (detail.rg_reg_sex.getCheckedRadioButtonId() == R.id.rg_rbMale) {
                rb = (RadioButton) detail.rg_insurance_sex.getChildAt(0);
                rb.setChecked(true);
            } else
            if (detail.rg_reg_sex.getCheckedRadioButtonId() == R.id.rg_rbFemale) {
                rb = (RadioButton) detail.rg_insurance_sex.getChildAt(1);
                rb.setChecked(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        ;
    }
}
