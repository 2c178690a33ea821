/*
 * Copies the item chosen in the econ relation spinner into its text field as that item's toString
 * text; no input-layout error is cleared for this field.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

class PatientFormEconRelationSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parentHandler;

    PatientFormEconRelationSelectedListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The text comes from the selected item itself, not the position, so whatever label the
        // adapter holds is what appears.
        parentHandler.activity.et_input_econ_relation.setText(parent.getSelectedItem().toString());
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
