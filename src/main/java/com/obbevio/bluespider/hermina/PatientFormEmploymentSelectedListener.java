/*
 * Copies the chosen employment item into the employment text field as its toString text, and
 * removes any validation error on that field.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormEmploymentSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parent;

    PatientFormEmploymentSelectedListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        parent.activity.et_input_employment.setText(adapterView.getSelectedItem().toString());
        // A chosen value makes an earlier failed check moot, so both the message and the error
        // area are removed.
        parent.activity.inputLayout_employment.setError(null);
        parent.activity.inputLayout_employment.setErrorEnabled(false);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
