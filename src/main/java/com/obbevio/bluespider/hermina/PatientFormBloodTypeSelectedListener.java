package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormBloodTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parentHandler;

    PatientFormBloodTypeSelectedListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    /**
     * Copies the chosen blood type into the submitted text field. A valid pick also clears any
     * earlier validation error.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        parentHandler.activity.et_input_blood_type.setText(parent.getSelectedItem().toString());
        parentHandler.activity.inputLayout_blood_type.setError(null);
        parentHandler.activity.inputLayout_blood_type.setErrorEnabled(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
