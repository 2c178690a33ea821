/*
 * Parses the stored patient record returned for GetDataMaster, writes every form field from it and
 * then enables or disables the identity fields. The reply is stripped of its XML wrapper and
 * decrypted before it is read as a JSON array. Both success and a parse failure clear the
 * activity's queue and dismiss its progress dialog, and a failure also shows a snackbar.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;
import android.widget.RadioButton;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PatientDetailRecordResponseListener implements Response.Listener<String> {
    private Class_Add_Patient_New_Detail detail;

    PatientDetailRecordResponseListener(Class_Add_Patient_New_Detail detail) {
        this.detail = detail;
    }

    @Override
    public void onResponse(String response) {
        String temp = response.trim();
        // The wrapper is removed by exact text match, so a reply with a different header or line
        // ending keeps that text in the string passed to Decrypt.
        String temp2 = temp.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
        String temp3 = temp2.replace("</string>", "");
        String hasil = detail.Decrypt(temp3).trim();

        try {
            JSONArray imageJsonArray = new JSONArray(hasil);
            int i;
            // Each array element overwrites the whole form, so with several records the last one
            // wins; an empty array leaves the form untouched but still dismisses the dialog.
            for (i = 0; i < imageJsonArray.length(); i++) {
                final JSONObject jo = imageJsonArray.getJSONObject(i);

                detail.et_input_patientmrid.setText(jo.getString("mr_id").trim());

                // Editability depends only on the first character of the trimmed mr_id, for
                // example "912345" gives true and "012345" gives false.
                boolean can_edit = jo.getString("mr_id").trim().startsWith("9");

                detail.et_input_patientnoid.setText(jo.getString("noid").trim());
                detail.et_input_patientname.setText(jo.getString("name").trim());
                detail.et_input_pob.setText(jo.getString("TempatLahirPasien").trim());

                detail.et_input_dob.setText(jo.getString("dobpasien").trim());

                // sexpasien "0" checks the first gender button and "1" the second, and other
                // values leave the group unchanged. Checking a button fires
                // PatientDetailSexCheckedListener, which also copies the choice to the insurance
                // group.
                if (jo.getString("sexpasien").trim().equals("0")) {
                    RadioButton rb = (RadioButton) detail.rg_reg_sex.getChildAt(0);
                    rb.setChecked(true);
                }
                if (jo.getString("sexpasien").trim().equals("1")) {
                    RadioButton rb = (RadioButton) detail.rg_reg_sex.getChildAt(1);
                    rb.setChecked(true);
                }

                detail.et_input_home_number.setText(jo.getString("TelpPasien").trim());
                detail.et_input_hp_1.setText(jo.getString("HP1").trim());
                detail.et_input_hp_2.setText(jo.getString("HP2").trim());

                // Matching is by exact text against the spinner entries, for example "BPJS"
                // selects position 3; the field text is also set directly from the record.
                detail.spinner_type_of_payment.setSelection(detail.adapter_type_of_payment.getPosition(jo.getString("JenisPembayaran").trim()));
                detail.et_input_type_of_payment.setText(jo.getString("JenisPembayaran").trim());
                // The section is only shown here, never hidden, because it starts hidden in
                // onCreate; the insured fields below are filled whatever the type is.
                if (detail.et_input_type_of_payment.getText().toString().equals("Asuransi")) {
                    detail.rl_asuransi.setVisibility(View.VISIBLE);
                }

                // "REGISTER" clears the branch field, so validate_plan_visit_to_branch fails until
                // a branch is picked. Any other value moves the spinner to that name in
                // branch_names, which GetBranch filled before this request was sent.
                if (jo.getString("CabangVisit").trim().equals("REGISTER")) {
                    detail.et_input_plan_visit_to_branch.setText("");
                } else {
                    detail.spinner_plan_visit_to_branch.setSelection(detail.branch_names.indexOf(jo.getString("CabangVisit").trim()));
                    detail.et_input_plan_visit_to_branch.setText(jo.getString("CabangVisit").trim());
                }

                detail.insurance_companyname.setText(jo.getString("CompanyName").trim());
                // The insured name and birth date come from the main record values, not from
                // separate insurance keys.
                detail.insurance_patientname.setText(jo.getString("name").trim());

                detail.insurance_dob.setText(jo.getString("dobpasien").trim());

                // Status codes map to rg_status children: "0" to 0, "1" to 1 and "2" to 2.
                if (jo.getString("statuspasien").trim().equals("0")) {
                    RadioButton rb = (RadioButton) detail.rg_status.getChildAt(0);
                    rb.setChecked(true);
                }
                if (jo.getString("statuspasien").trim().equals("1")) {
                    RadioButton rb = (RadioButton) detail.rg_status.getChildAt(1);
                    rb.setChecked(true);
                }
                if (jo.getString("statuspasien").trim().equals("2")) {
                    RadioButton rb = (RadioButton) detail.rg_status.getChildAt(2);
                    rb.setChecked(true);
                }

                detail.insurance_policynumber.setText(jo.getString("PolicyNumber").trim());
                detail.insurance_membershipnumber.setText(jo.getString("MembershipNumber").trim());

                if (jo.getString("sexpasien").trim().equals("0")) {
                    RadioButton rb = (RadioButton) detail.rg_insurance_sex.getChildAt(0);
                    rb.setChecked(true);
                }
                if (jo.getString("sexpasien").trim().equals("1")) {
                    RadioButton rb = (RadioButton) detail.rg_insurance_sex.getChildAt(1);
                    rb.setChecked(true);
                }

                // When can_edit is false, the identity, gender, home-phone, HP2 and branch fields
                // are disabled; HP1, the payment type and the insurance fields are not touched
                // here.
                detail.et_input_patientnoid.setEnabled(can_edit);
                detail.et_input_patientname.setEnabled(can_edit);
                detail.et_input_pob.setEnabled(can_edit);
                detail.et_input_dob.setEnabled(can_edit);

                detail.rg_reg_sex.getChildAt(0).setEnabled(can_edit);
                detail.rg_reg_sex.getChildAt(1).setEnabled(can_edit);

                detail.et_input_home_number.setEnabled(can_edit);
                detail.et_input_hp_2.setEnabled(can_edit);
                detail.et_input_plan_visit_to_branch.setEnabled(can_edit);
            }

            if (detail.request_queue != null) {
                detail.request_queue.cancelAll(this);
                detail.request_queue = null;
            }
            if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                detail.progress_dialog.dismiss();
            }

        } catch (JSONException ex) {
            if (detail.request_queue != null) {
                detail.request_queue.cancelAll(this);
                detail.request_queue = null;
            }
            if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                detail.progress_dialog.dismiss();
            }

            // The snackbar shows the JSONException message itself rather than a fixed text.
            detail.SnackbarMessage(ex.getMessage());
        }
    }
}
