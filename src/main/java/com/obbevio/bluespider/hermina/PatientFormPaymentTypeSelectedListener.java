/*
 * Keeps the payment-type text field in step with its spinner: a selection writes the chosen item's
 * text into the field and clears the error shown on that field's input layout.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormPaymentTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parentHandler;

    PatientFormPaymentTypeSelectedListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        parentHandler.activity.et_input_type_of_payment.setText(parent.getSelectedItem().toString());

        // Clearing the error and then disabling it also removes the space the error line took.
        parentHandler.activity.inputLayout_type_of_payment.setError(null);
        parentHandler.activity.inputLayout_type_of_payment.setErrorEnabled(false);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
