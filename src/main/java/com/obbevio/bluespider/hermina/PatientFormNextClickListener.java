/*
 * Handles the form's Next button. It uses the activity's current pager item to choose one group of
 * validators and runs them before anything else. It then either moves the pager forward and copies
 * every input field into its confirmation view, or calls submitForm. All state lives on the shared
 * activity: viewPager, layouts, the et_input_ fields, the radio groups and the cf_reg_ views. The
 * page move happens before the copy, and the copy runs only when a further page exists.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * One instance serves every page, because it reads the page from the pager on each click and keeps
 * no state of its own besides the activity.
 */
class PatientFormNextClickListener implements View.OnClickListener {
    /**
     * Every read and write in onClick goes through this reference, so the activity's views and
     * pager must be set up before the first click.
     */
    private Class_Add_Patient_New activity;

    PatientFormNextClickListener(Class_Add_Patient_New activity) {
        this.activity = activity;
    }

    /**
     * Next button: validates only the group selected by getItem(currentItem), in the order
     * written. The first failing check returns, so the page does not advance and later fields stay
     * unchecked. Values other than 0, 2, 4, 6 and 8 advance with no validation.
     */
    public void onClick(View v) {
        // getItem is called again in each else-if with the same current item. Nothing changes
        // between the calls, so only the first group that matches runs. For example, a result of 2
        // skips this group and runs the address checks.
        if (this.activity.getItem(this.activity.viewPager.getCurrentItem()) == 0) {
            // The record number is required only when the stored method is "Edit new". getMethod2
            // must not return null here, because equals is called on it.
            if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new")) {
                // In "Edit new" mode this check runs before the name check, so a missing record
                // number is the first error reported.
                if (!this.activity.validate_patientmrid()) {
                    return;
                }
            }
            // The rest of the group runs in every mode, with name, place of birth and date of
            // birth before the religion, education, employment and office email checks.
            if (!this.activity.validate_patientname()) {
                return;
            }
            if (!this.activity.validate_pob()) {
                return;
            }
            if (!this.activity.validate_dob()) {
                return;
            }
            if (!this.activity.validate_religion()) {
                return;
            }
            if (!this.activity.validate_education()) {
                return;
            }
            if (!this.activity.validate_employment()) {
                return;
            }
            if (!this.activity.validate_office_email()) {
                return;
            }
        } else if (this.activity.getItem(this.activity.viewPager.getCurrentItem()) == 2) {
            // Group 2 runs in order from home address to email. The home number and second phone
            // are copied later without being checked here.
            if (!this.activity.validate_home_address()) {
                return;
            }
            if (!this.activity.validate_urban_village()) {
                return;
            }
            if (!this.activity.validate_sub_district()) {
                return;
            }
            if (!this.activity.validate_district()) {
                return;
            }
            if (!this.activity.validate_province()) {
                return;
            }
            if (!this.activity.validate_hp_1()) {
                return;
            }
            if (!this.activity.validate_email()) {
                return;
            }
        } else if (this.activity.getItem(this.activity.viewPager.getCurrentItem()) == 4) {
            // Group 4 checks marital status and the parents' names. The spouse name is copied to
            // the summary but never validated by this listener.
            if (!this.activity.validate_marital_status()) {
                return;
            }
            if (!this.activity.validate_fathers_name()) {
                return;
            }
            if (!this.activity.validate_mothers_name()) {
                return;
            }
        } else if (this.activity.getItem(this.activity.viewPager.getCurrentItem()) == 6) {
            // Group 6 has a single check. The other econ fields pass through to the summary
            // unchecked.
            if (!this.activity.validate_econ_dob()) {
                return;
            }
        } else if (this.activity.getItem(this.activity.viewPager.getCurrentItem()) == 8) {
            // Group 8 checks payment type before the branch, so a missing payment type is reported
            // first.
            if (!this.activity.validate_type_of_payment()) {
                return;
            }
            if (!this.activity.validate_plan_visit_to_branch()) {
                return;
            }
        }
        // If another page exists, move forward and refresh the confirmation fields. Otherwise the
        // form is submitted instead.
        int next = this.activity.getItem(1);
        // The comparison is strict. With layouts.length of 6, a result of 5 moves to that page,
        // while 6 skips this block and submits.
        if (next < this.activity.layouts.length) {
            // The true argument animates the scroll, and any page-change listener on the pager
            // fires for this move before the summary fields below are written.
            this.activity.viewPager.setCurrentItem(next, true);
            // Every cf_reg_ field is rewritten from its trimmed input on each forward step, so the
            // confirmation page always shows the latest edits. Editing an earlier page and moving
            // forward again updates it.
            this.activity.cf_reg_patientmrid.setText(this.activity.et_input_patientmrid.getText().toString().trim());
            // The identity number has no validator in any group above, yet it is still copied on
            // every forward step.
            this.activity.cf_reg_patientnoid.setText(this.activity.et_input_patientnoid.getText().toString().trim());
            this.activity.cf_reg_patientname.setText(this.activity.et_input_patientname.getText().toString().trim());
            this.activity.cf_reg_pob.setText(this.activity.et_input_pob.getText().toString().trim());
            this.activity.cf_reg_dob.setText(this.activity.et_input_dob.getText().toString().trim());
            // With neither radio button checked the summary is set to an empty string, so an
            // earlier choice cannot linger.
            if (this.activity.rg_reg_sex.getCheckedRadioButtonId() == R.id.radio_reg_sex_M) {
                this.activity.cf_reg_sex.setText(R.string.hint_reg_sex_M);
            } else if (this.activity.rg_reg_sex.getCheckedRadioButtonId() != R.id.radio_reg_sex_F) {
                this.activity.cf_reg_sex.setText("");
            } else {
                this.activity.cf_reg_sex.setText(R.string.hint_reg_sex_F);
            }
            // Same rule as sex: only the two known buttons map to text, and anything else clears
            // the summary.
            if (this.activity.rg_reg_nationality.getCheckedRadioButtonId() == R.id.radio_reg_nationality_wni) {
                this.activity.cf_reg_nationality.setText(R.string.hint_reg_nationality_wni);
            } else if (this.activity.rg_reg_nationality.getCheckedRadioButtonId() != R.id.radio_reg_nationality_wna) {
                this.activity.cf_reg_nationality.setText("");
            } else {
                this.activity.cf_reg_nationality.setText(R.string.hint_reg_nationality_wna);
            }
            // Blood type is copied without a check in any group, so an empty value reaches the
            // summary as empty.
            this.activity.cf_reg_blood_type.setText(this.activity.et_input_blood_type.getText().toString().trim());
            this.activity.cf_reg_religion.setText(this.activity.et_input_religion.getText().toString().trim());
            this.activity.cf_reg_education.setText(this.activity.et_input_education.getText().toString().trim());
            this.activity.cf_reg_employment.setText(this.activity.et_input_employment.getText().toString().trim());
            this.activity.cf_reg_office_number.setText(this.activity.et_input_office_number.getText().toString().trim());
            this.activity.cf_reg_office_email.setText(this.activity.et_input_office_email.getText().toString().trim());
            this.activity.cf_reg_home_address.setText(this.activity.et_input_home_address.getText().toString().trim());
            this.activity.cf_reg_urban_village.setText(this.activity.et_input_urban_village.getText().toString().trim());
            this.activity.cf_reg_sub_district.setText(this.activity.et_input_sub_district.getText().toString().trim());
            this.activity.cf_reg_district.setText(this.activity.et_input_district.getText().toString().trim());
            this.activity.cf_reg_province.setText(this.activity.et_input_province.getText().toString().trim());
            this.activity.cf_reg_home_number.setText(this.activity.et_input_home_number.getText().toString().trim());
            this.activity.cf_reg_hp_1.setText(this.activity.et_input_hp_1.getText().toString().trim());
            this.activity.cf_reg_hp_2.setText(this.activity.et_input_hp_2.getText().toString().trim());
            this.activity.cf_reg_email.setText(this.activity.et_input_email.getText().toString().trim());
            this.activity.cf_reg_marital_status.setText(this.activity.et_input_marital_status.getText().toString().trim());
            // Copied whatever the marital status, so a stale spouse name stays in the summary
            // until the input is cleared.
            this.activity.cf_reg_name_of_wife_husband.setText(this.activity.et_input_name_of_wife_husband.getText().toString().trim());
            this.activity.cf_reg_fathers_name.setText(this.activity.et_input_fathers_name.getText().toString().trim());
            this.activity.cf_reg_mothers_name.setText(this.activity.et_input_mothers_name.getText().toString().trim());
            this.activity.cf_reg_type_of_payment.setText(this.activity.et_input_type_of_payment.getText().toString().trim());
            this.activity.cf_reg_plan_visit_to_branch.setText(this.activity.et_input_plan_visit_to_branch.getText().toString().trim());
            // The econ block is copied in full even before page 6's check has ever run, so early
            // steps show empty or partial econ values.
            this.activity.cf_reg_econ_noid.setText(this.activity.et_input_econ_noid.getText().toString().trim());
            this.activity.cf_reg_econ_name.setText(this.activity.et_input_econ_name.getText().toString().trim());
            this.activity.cf_reg_econ_relation.setText(this.activity.et_input_econ_relation.getText().toString().trim());
            this.activity.cf_reg_econ_pob.setText(this.activity.et_input_econ_pob.getText().toString().trim());
            this.activity.cf_reg_econ_dob.setText(this.activity.et_input_econ_dob.getText().toString().trim());
            this.activity.cf_reg_econ_address.setText(this.activity.et_input_econ_address.getText().toString().trim());
            this.activity.cf_reg_econ_home_number.setText(this.activity.et_input_econ_home_number.getText().toString().trim());
            this.activity.cf_reg_econ_hp_1.setText(this.activity.et_input_econ_hp_1.getText().toString().trim());
            this.activity.cf_reg_econ_hp_2.setText(this.activity.et_input_econ_hp_2.getText().toString().trim());
            this.activity.cf_reg_econ_education.setText(this.activity.et_input_econ_education.getText().toString().trim());
            // This is the last copy. The early return that follows is what separates moving
            // forward from submitting.
            this.activity.cf_reg_econ_employment.setText(this.activity.et_input_econ_employment.getText().toString().trim());
            // Returning here keeps submitForm from running while pages remain.
            return;
        }
        // Reached only when getItem(1) is at or past layouts.length, after the current page's
        // checks have passed.
        this.activity.submitForm();
    }
}
