/*
 * Copies the religion spinner's selected item into the religion text field and clears that field's
 * input-layout error; a selection cleared to nothing leaves the field's text unchanged.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormReligionSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parent;

    PatientFormReligionSelectedListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        parent.activity.et_input_religion.setText(adapterView.getSelectedItem().toString());
        parent.activity.inputLayout_religion.setError(null);
        parent.activity.inputLayout_religion.setErrorEnabled(false);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
