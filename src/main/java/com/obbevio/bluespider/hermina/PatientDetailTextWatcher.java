/*
 * Clears the error on a field's input layout whenever that field's text changes, choosing the
 * layout by the watched view's id. The patient-name case also copies the name into the read-only
 * insured-name field, which keeps the insurance section in step with later name edits and with a
 * loaded record.
 */
package com.obbevio.bluespider.hermina;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PatientDetailTextWatcher implements TextWatcher {
    private View view;
    private Class_Add_Patient_New_Detail detail;
    PatientDetailTextWatcher(Class_Add_Patient_New_Detail detail, View view){
        this.detail = detail;
        this.view = view;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Ids not listed here, such as the insurance company, policy and membership fields
        // registered in onCreate, fall through with no effect, so their errors clear only when
        // their validator passes.
        switch (view.getId()) {
            case R.id.input_reg_patientmrid:
                detail.inputLayout_patientmrid.setError(null);
                detail.inputLayout_patientmrid.setErrorEnabled(false);
                break;
            case R.id.input_reg_dob:
                detail.inputLayout_dob.setError(null);
                detail.inputLayout_dob.setErrorEnabled(false);
                break;
            case R.id.input_reg_patientname:
                detail.inputLayout_patientname.setError(null);
                detail.inputLayout_patientname.setErrorEnabled(false);

                // The copy does not loop back, because insurance_patientname has no
                // PatientDetailTextWatcher of its own.
                detail.insurance_patientname.setText(detail.et_input_patientname.getText().toString());
                break;
            case R.id.input_reg_pob:
                detail.inputLayout_pob.setError(null);
                detail.inputLayout_pob.setErrorEnabled(false);
                break;
            case R.id.input_reg_hp_1:
                detail.inputLayout_hp_1.setError(null);
                detail.inputLayout_hp_1.setErrorEnabled(false);
                break;
            case R.id.input_reg_patientnoid:
                detail.inputLayout_patientnoid.setError(null);
                detail.inputLayout_patientnoid.setErrorEnabled(false);
                break;
            case R.id.input_reg_type_of_payment:
                detail.inputLayout_type_of_payment.setError(null);
                detail.inputLayout_type_of_payment.setErrorEnabled(false);
                break;
            case R.id.input_reg_plan_visit_to_branch:
                detail.inputLayout_plan_visit_to_branch.setError(null);
                detail.inputLayout_plan_visit_to_branch.setErrorEnabled(false);
                break;
        }
    }
}
