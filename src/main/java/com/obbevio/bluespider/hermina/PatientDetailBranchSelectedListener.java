/*
 * Fills the read-only branch field with the BRANCH_NAME of the picked spinner entry and clears any
 * branch error, so picking a branch satisfies validate_plan_visit_to_branch.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * position indexes jaBranch directly. This holds only because the adapter in PatientDetailBranchResponseListener was built from
 * jaBranch in the same order.
 */
class PatientDetailBranchSelectedListener implements AdapterView.OnItemSelectedListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailBranchSelectedListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject jo = detail.jaBranch.getJSONObject(position);
            detail.et_input_plan_visit_to_branch.setText(jo.getString("BRANCH_NAME"));

            detail.inputLayout_plan_visit_to_branch.setError(null);
            detail.inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        ;
    }
}
