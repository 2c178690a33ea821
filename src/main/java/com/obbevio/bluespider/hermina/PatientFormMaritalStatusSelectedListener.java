package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormMaritalStatusSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parentHandler;

    PatientFormMaritalStatusSelectedListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    /**
     * Android also fires this once when the spinner first gets its adapter, so the field is filled
     * even without user action.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        parentHandler.activity.et_input_marital_status.setText(parent.getSelectedItem().toString());

        // The spouse name is hidden on every change and cleared on a change to any other status,
        // so a value typed earlier is not kept after switching away, and a loaded record's name
        // stays when the record's status is selected.
        parentHandler.activity.et_input_name_of_wife_husband.setVisibility(View.GONE);
        // The name field is shown only for this exact spinner text. Changing the spinner labels
        // would keep it hidden.
        if(parentHandler.activity.et_input_marital_status.getText().toString().equals("Sudah Kawin"))
            parentHandler.activity.et_input_name_of_wife_husband.setVisibility(View.VISIBLE);
        else
            parentHandler.activity.et_input_name_of_wife_husband.setText("");

        // A valid pick clears any earlier validation error on this field.
        parentHandler.activity.inputLayout_marital_status.setError(null);
        parentHandler.activity.inputLayout_marital_status.setErrorEnabled(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
