/*
 * Copies the chosen education item into the education text field as its toString text, and removes
 * any validation error on that field.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormEducationSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parent;

    PatientFormEducationSelectedListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        parent.activity.et_input_education.setText(adapterView.getSelectedItem().toString());
        // A chosen value makes an earlier failed check moot, so both the message and the error
        // area are removed.
        parent.activity.inputLayout_education.setError(null);
        parent.activity.inputLayout_education.setErrorEnabled(false);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
