/*
 * Fills the branch text field from the branch JSON list when the branch spinner changes, then
 * clears that field's input-layout error.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class PatientFormBranchSelectedListener implements AdapterView.OnItemSelectedListener {
    private PatientFormViewBinder parent;

    PatientFormBranchSelectedListener(PatientFormViewBinder parent) {
        this.parent = parent;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The spinner position indexes jaBranch directly, so the adapter order must match the
            // array: position 2 takes the BRANCH_NAME of jaBranch element 2.
            parent.activity.et_input_plan_visit_to_branch.setText(parent.activity.jaBranch.getJSONObject(position).getString("BRANCH_NAME"));
            parent.activity.inputLayout_plan_visit_to_branch.setError(null);
            parent.activity.inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
