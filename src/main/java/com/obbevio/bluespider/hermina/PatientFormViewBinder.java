/*
 * Wires up every input of the patient registration pager and starts the master-data download, as
 * one Runnable working on the shared activity. run() finds each view through the activity's
 * viewPager and stores it in an activity field, so the listeners and later code read the same
 * references. Text fields get a PatientFormTextWatcher, and date fields a MaskWatcher plus a
 * calendar click listener. Each choice field pairs a spinner, backed by an ArrayAdapter over one
 * of the activity's arrays, with an EditText that cannot be typed into. The method then shows a
 * blocking progress dialog, queues a Volley request, and adjusts the title and the MR id field for
 * the create or edit mode kept in the preference manager.
 */
package com.obbevio.bluespider.hermina;

import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

/**
 * Holds only the activity. The listeners created in run() receive this binder rather than the
 * activity, so they reach the form through it.
 */
class PatientFormViewBinder implements Runnable {
    /**
     * Final, so every listener given this binder refers to the same activity for the binder's
     * whole life.
     */
    final Class_Add_Patient_New activity;

    /**
     * Takes the activity whose view fields run() fills in; nothing is read from it until run() is
     * called.
     */
    PatientFormViewBinder(Class_Add_Patient_New activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resets the pager to its first page before the lookups. findViewById on the pager
        // searches only views currently attached under it, and most results below are dereferenced
        // at once, so a missing view ends in a NullPointerException.
        this.activity.viewPager.setCurrentItem(0);
        this.activity.inputLayout_patientmrid = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_patientmrid);
        this.activity.et_input_patientmrid = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_patientmrid);
        // Each watcher receives the same EditText it is attached to, because the watcher picks
        // which layout to clear from that view's id.
        this.activity.et_input_patientmrid.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_patientmrid, (byte) 0));
        this.activity.inputLayout_patientnoid = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_patientnoid);
        this.activity.et_input_patientnoid = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_patientnoid);
        this.activity.et_input_patientnoid.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_patientnoid, (byte) 0));
        this.activity.inputLayout_patientname = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_patientname);
        this.activity.et_input_patientname = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_patientname);
        this.activity.et_input_patientname.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_patientname, (byte) 0));
        this.activity.inputLayout_pob = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_pob);
        // From here on, most layouts are cleared at bind time so no stale error shows when the
        // form opens. The MR id, patientnoid, name, office email and email layouts are not cleared
        // here, only by their watchers.
        this.activity.inputLayout_pob.setError(null);
        this.activity.inputLayout_pob.setErrorEnabled(false);
        this.activity.et_input_pob = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_pob);
        this.activity.et_input_pob.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_pob, (byte) 0));
        this.activity.inputLayout_dob = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_dob);
        this.activity.inputLayout_dob.setError(null);
        this.activity.inputLayout_dob.setErrorEnabled(false);
        this.activity.et_input_dob = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_dob);
        // The date field gets a MaskWatcher with a two-two-four hyphen pattern instead of the form
        // watcher, so edits here do not clear inputLayout_dob's error.
        this.activity.et_input_dob.addTextChangedListener(new MaskWatcher("##-##-####"));
        ImageView iv_calendar = (ImageView)this.activity.viewPager.findViewById(R.id.img_reg_dob);
        // The calendar icon is optional in the layout; its click listener is attached only when
        // the image exists, and a missing icon just leaves the typed date as the only input path.
        if (iv_calendar != null) {
            iv_calendar.setOnClickListener(new PatientFormDobClickListener(this));
        }

        // The sex and nationality groups are only stored; no listener is attached to them here.
        this.activity.rg_reg_sex = (RadioGroup)this.activity.viewPager.findViewById(R.id.rg_reg_sex);
        this.activity.rg_reg_nationality = (RadioGroup)this.activity.viewPager.findViewById(R.id.rg_reg_nationality);
        this.activity.spinner_blood_type = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_blood_type);
        // ArrayAdapter wraps the given array as a list, so bloodTypes must already be non-null
        // when run() executes. The same precondition holds for religions, educations, employments,
        // maritalStatuses, relations, econEducations, econEmployments and paymentTypes below.
        this.activity.bloodTypeAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.bloodTypes);
        this.activity.bloodTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_blood_type.setAdapter(this.activity.bloodTypeAdapter);
        // The selection listener receives this binder, which gives it access to the activity and
        // therefore to et_input_blood_type, assigned a few lines later.
        this.activity.spinner_blood_type.setOnItemSelectedListener(new PatientFormBloodTypeSelectedListener(this));
        this.activity.inputLayout_blood_type = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_blood_type);
        this.activity.inputLayout_blood_type.setError(null);
        this.activity.inputLayout_blood_type.setErrorEnabled(false);
        this.activity.et_input_blood_type = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_blood_type);
        // Removing the key listener stops typed input, so the field's text changes only through
        // code. The touch listener set next receives its touches instead, and the same pattern
        // repeats for every spinner-backed field below.
        this.activity.et_input_blood_type.setKeyListener(null);
        this.activity.et_input_blood_type.setOnTouchListener(new PatientFormBloodTypeTouchListener(this));
        this.activity.spinner_religion = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_religion);
        this.activity.religionAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.religions);
        this.activity.religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_religion.setAdapter(this.activity.religionAdapter);
        this.activity.spinner_religion.setOnItemSelectedListener(new PatientFormReligionSelectedListener(this));
        this.activity.inputLayout_religion = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_religion);
        this.activity.inputLayout_religion.setError(null);
        this.activity.inputLayout_religion.setErrorEnabled(false);
        this.activity.et_input_religion = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_religion);
        this.activity.et_input_religion.setKeyListener(null);
        this.activity.et_input_religion.setOnTouchListener(new PatientFormReligionTouchListener(this));
        this.activity.spinner_education = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_education);
        this.activity.educationAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.educations);
        this.activity.educationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_education.setAdapter(this.activity.educationAdapter);
        this.activity.spinner_education.setOnItemSelectedListener(new PatientFormEducationSelectedListener(this));
        this.activity.inputLayout_education = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_education);
        this.activity.inputLayout_education.setError(null);
        this.activity.inputLayout_education.setErrorEnabled(false);
        this.activity.et_input_education = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_education);
        this.activity.et_input_education.setKeyListener(null);
        this.activity.et_input_education.setOnTouchListener(new PatientFormEducationTouchListener(this));
        this.activity.spinner_employment = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_employment);
        this.activity.employmentAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.employments);
        this.activity.employmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_employment.setAdapter(this.activity.employmentAdapter);
        this.activity.spinner_employment.setOnItemSelectedListener(new PatientFormEmploymentSelectedListener(this));
        this.activity.inputLayout_employment = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_employment);
        this.activity.inputLayout_employment.setError(null);
        this.activity.inputLayout_employment.setErrorEnabled(false);
        this.activity.et_input_employment = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_employment);
        this.activity.et_input_employment.setKeyListener(null);
        this.activity.et_input_employment.setOnTouchListener(new PatientFormEmploymentTouchListener(this));
        // The office number has no layout and no watcher, so it never shows or clears an error
        // here. The same holds for home number, second phone, spouse name and the econ contact
        // fields.
        this.activity.et_input_office_number = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_office_number);
        this.activity.inputLayout_office_email = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_office_email);
        this.activity.et_input_office_email = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_office_email);
        // Office email gets a watcher but no bind-time clearing, so an error set on it is cleared
        // only by an edit.
        this.activity.et_input_office_email.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_office_email, (byte) 0));
        this.activity.inputLayout_home_address = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_home_address);
        this.activity.inputLayout_home_address.setError(null);
        this.activity.inputLayout_home_address.setErrorEnabled(false);
        this.activity.et_input_home_address = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_home_address);
        this.activity.et_input_home_address.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_home_address, (byte) 0));
        this.activity.inputLayout_urban_village = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_urban_village);
        this.activity.inputLayout_urban_village.setError(null);
        this.activity.inputLayout_urban_village.setErrorEnabled(false);
        this.activity.et_input_urban_village = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_urban_village);
        this.activity.et_input_urban_village.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_urban_village, (byte) 0));
        this.activity.inputLayout_sub_district = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_sub_district);
        this.activity.inputLayout_sub_district.setError(null);
        this.activity.inputLayout_sub_district.setErrorEnabled(false);
        this.activity.et_input_sub_district = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_sub_district);
        this.activity.et_input_sub_district.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_sub_district, (byte) 0));
        this.activity.inputLayout_district = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_district);
        this.activity.inputLayout_district.setError(null);
        this.activity.inputLayout_district.setErrorEnabled(false);
        this.activity.et_input_district = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_district);
        this.activity.et_input_district.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_district, (byte) 0));
        this.activity.inputLayout_province = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_province);
        this.activity.inputLayout_province.setError(null);
        this.activity.inputLayout_province.setErrorEnabled(false);
        this.activity.et_input_province = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_province);
        this.activity.et_input_province.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_province, (byte) 0));
        this.activity.et_input_home_number = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_home_number);
        this.activity.inputLayout_hp_1 = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_hp_1);
        this.activity.inputLayout_hp_1.setError(null);
        this.activity.inputLayout_hp_1.setErrorEnabled(false);
        this.activity.et_input_hp_1 = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_hp_1);
        this.activity.et_input_hp_1.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_hp_1, (byte) 0));
        this.activity.et_input_hp_2 = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_hp_2);
        this.activity.inputLayout_email = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_email);
        this.activity.et_input_email = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_email);
        this.activity.et_input_email.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_email, (byte) 0));
        // Marital status follows the spinner pattern, with an adapter over maritalStatuses and a
        // selection listener that receives this binder.
        this.activity.spinner_marital_status = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_marital_status);
        this.activity.maritalStatusAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.maritalStatuses);
        this.activity.maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_marital_status.setAdapter(this.activity.maritalStatusAdapter);
        this.activity.spinner_marital_status.setOnItemSelectedListener(new PatientFormMaritalStatusSelectedListener(this));
        this.activity.inputLayout_marital_status = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_marital_status);
        this.activity.inputLayout_marital_status.setError(null);
        this.activity.inputLayout_marital_status.setErrorEnabled(false);
        this.activity.et_input_marital_status = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_marital_status);
        this.activity.et_input_marital_status.setKeyListener(null);
        this.activity.et_input_marital_status.setOnTouchListener(new PatientFormMaritalStatusTouchListener(this));
        // Unlike the blood type, religion, education and employment pickers, this picker field
        // also gets a form watcher. Setting its text in code fires afterTextChanged, so a choice
        // clears its layout's error.
        this.activity.et_input_marital_status.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_marital_status, (byte) 0));
        this.activity.et_input_name_of_wife_husband = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_name_of_wife_husband);
        this.activity.inputLayout_fathers_name = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_fathers_name);
        this.activity.inputLayout_fathers_name.setError(null);
        this.activity.inputLayout_fathers_name.setErrorEnabled(false);
        this.activity.et_input_fathers_name = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_fathers_name);
        this.activity.et_input_fathers_name.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_fathers_name, (byte) 0));
        this.activity.inputLayout_mothers_name = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_mothers_name);
        this.activity.inputLayout_mothers_name.setError(null);
        this.activity.inputLayout_mothers_name.setErrorEnabled(false);
        this.activity.et_input_mothers_name = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_mothers_name);
        this.activity.et_input_mothers_name.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_mothers_name, (byte) 0));
        // The econ contact's id and name fields are only stored, with no layout or watcher.
        this.activity.et_input_econ_noid = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_noid);
        this.activity.et_input_econ_name = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_name);
        this.activity.spinner_econ_relation = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_econ_relation);
        this.activity.relationAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.relations);
        this.activity.relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_econ_relation.setAdapter(this.activity.relationAdapter);
        this.activity.spinner_econ_relation.setOnItemSelectedListener(new PatientFormEconRelationSelectedListener(this));
        this.activity.et_input_econ_relation = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_relation);
        this.activity.et_input_econ_relation.setKeyListener(null);
        this.activity.et_input_econ_relation.setOnTouchListener(new PatientFormEconRelationTouchListener(this));
        this.activity.et_input_econ_pob = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_pob);
        // The econ birth date layout is cleared at bind time, but its EditText gets only a
        // MaskWatcher, so no edit clears an error later set on this layout.
        this.activity.inputLayout_econ_dob = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_econ_dob);
        this.activity.inputLayout_econ_dob.setError(null);
        this.activity.inputLayout_econ_dob.setErrorEnabled(false);
        this.activity.et_input_econ_dob = (EditText)this.activity.findViewById(R.id.input_reg_econ_dob);
        this.activity.et_input_econ_dob.addTextChangedListener(new MaskWatcher("##-##-####"));
        // Reuses the local calendar variable for the econ date icon, with the same null check, so
        // a layout without this icon skips the listener.
        iv_calendar = (ImageView)this.activity.viewPager.findViewById(R.id.img_reg_econ_dob);
        if (iv_calendar != null) {
            iv_calendar.setOnClickListener(new PatientFormEconDobClickListener(this));
        }

        this.activity.et_input_econ_address = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_address);
        this.activity.et_input_econ_home_number = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_home_number);
        this.activity.et_input_econ_hp_1 = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_hp_1);
        this.activity.et_input_econ_hp_2 = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_hp_2);
        // The econ education and employment pickers repeat the key-less field and selection
        // listener pattern, with no layout or watcher.
        this.activity.spinner_econ_education = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_econ_education);
        this.activity.econEducationAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.econEducations);
        this.activity.econEducationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_econ_education.setAdapter(this.activity.econEducationAdapter);
        this.activity.spinner_econ_education.setOnItemSelectedListener(new PatientFormEconEducationSelectedListener(this));
        this.activity.et_input_econ_education = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_education);
        this.activity.et_input_econ_education.setKeyListener(null);
        this.activity.et_input_econ_education.setOnTouchListener(new PatientFormEconEducationTouchListener(this));
        this.activity.spinner_econ_employment = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_econ_employment);
        this.activity.econEmploymentAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.econEmployments);
        this.activity.econEmploymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_econ_employment.setAdapter(this.activity.econEmploymentAdapter);
        this.activity.spinner_econ_employment.setOnItemSelectedListener(new PatientFormEconEmploymentSelectedListener(this));
        this.activity.et_input_econ_employment = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_econ_employment);
        this.activity.et_input_econ_employment.setKeyListener(null);
        this.activity.et_input_econ_employment.setOnTouchListener(new PatientFormEconEmploymentTouchListener(this));
        // Payment type follows the marital status pattern: a key-less picker field plus a form
        // watcher, so a selection clears inputLayout_type_of_payment's error.
        this.activity.spinner_type_of_payment = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_type_of_payment);
        this.activity.paymentTypeAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.activity.paymentTypes);
        this.activity.paymentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.spinner_type_of_payment.setAdapter(this.activity.paymentTypeAdapter);
        this.activity.spinner_type_of_payment.setOnItemSelectedListener(new PatientFormPaymentTypeSelectedListener(this));
        this.activity.inputLayout_type_of_payment = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_type_of_payment);
        this.activity.inputLayout_type_of_payment.setError(null);
        this.activity.inputLayout_type_of_payment.setErrorEnabled(false);
        this.activity.et_input_type_of_payment = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_type_of_payment);
        this.activity.et_input_type_of_payment.setKeyListener(null);
        this.activity.et_input_type_of_payment.setOnTouchListener(new PatientFormPaymentTypeTouchListener(this));
        // Added after the touch listener, matching the order used for marital status; the watcher
        // only needs inputLayout_type_of_payment, which is assigned just above.
        this.activity.et_input_type_of_payment.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_type_of_payment, (byte) 0));
        this.activity.spinner_plan_visit_to_branch = (Spinner)this.activity.viewPager.findViewById(R.id.spinner_plan_visit_to_branch);
        // The spinner is looked up before the request is built, but no adapter is set on it here.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this.activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        pDialog.setTitleText(this.activity.getString(R.string.app_name));
        pDialog.setContentText(this.activity.getString(R.string.msg_progressdialog_loading));
        // Not cancelable, so the back key cannot dismiss it; it stays on screen until code
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        // Fetch master data from the server
        String url = CommonUtil.SERVER_IP + "/" + "Get_Master_Data";
        // The same dialog instance is handed to both the response and the error listener, so
        // whichever one Volley calls can reach the dialog shown above.
        StringRequest jsonObjReq = new PatientFormBranchRequest(this, 1, url, new PatientFormBranchResponseListener(this, pDialog), new PatientFormBranchErrorListener(this, pDialog));
        // The timeout is 20 seconds, converted to 20000 ms, with 0 retries and a backoff
        // multiplier of 1.0. There is a single attempt, and a reply slower than 20 seconds goes to
        // the error listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20L), 0, 1.0F));
        // Each run() builds a fresh request queue from the activity rather than sharing one.
        Volley.newRequestQueue(this.activity).add(jsonObjReq);
        // The branch selection listener is attached right after queueing and also receives this
        // binder.
        this.activity.spinner_plan_visit_to_branch.setOnItemSelectedListener(new PatientFormBranchSelectedListener(this));
        this.activity.inputLayout_plan_visit_to_branch = (TextInputLayout)this.activity.viewPager.findViewById(R.id.input_layout_reg_plan_visit_to_branch);
        this.activity.inputLayout_plan_visit_to_branch.setError(null);
        this.activity.inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        this.activity.et_input_plan_visit_to_branch = (EditText)this.activity.viewPager.findViewById(R.id.input_reg_plan_visit_to_branch);
        this.activity.et_input_plan_visit_to_branch.setKeyListener(null);
        // The branch field is read-only and spinner-backed like the other pickers; the touch
        // listener is attached before the watcher, as for payment type.
        this.activity.et_input_plan_visit_to_branch.setOnTouchListener(new PatientFormBranchTouchListener(this));
        this.activity.et_input_plan_visit_to_branch.addTextChangedListener(new PatientFormTextWatcher(this.activity, this.activity.et_input_plan_visit_to_branch, (byte) 0));
        // The cf_ views are only stored on the activity here; of all of them, only
        // cf_reg_patientid gets text in this method.
        this.activity.cf_reg_patientid = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_patientid);
        this.activity.cf_label_reg_patientmrid = (TextView)this.activity.viewPager.findViewById(R.id.cf_label_reg_patientmrid);
        this.activity.cf_sign1 = (TextView)this.activity.viewPager.findViewById(R.id.cf_sign1);
        this.activity.cf_reg_patientmrid = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_patientmrid);
        this.activity.cf_reg_patientnoid = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_patientnoid);
        this.activity.cf_reg_patientname = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_patientname);
        this.activity.cf_reg_pob = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_pob);
        this.activity.cf_reg_dob = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_dob);
        this.activity.cf_reg_sex = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_sex);
        this.activity.cf_reg_nationality = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_nationality);
        this.activity.cf_reg_blood_type = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_blood_type);
        this.activity.cf_reg_religion = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_religion);
        this.activity.cf_reg_education = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_education);
        this.activity.cf_reg_employment = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_employment);
        this.activity.cf_reg_office_number = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_office_number);
        this.activity.cf_reg_office_email = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_office_email);
        this.activity.cf_reg_home_address = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_home_address);
        this.activity.cf_reg_urban_village = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_urban_village);
        this.activity.cf_reg_sub_district = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_sub_district);
        this.activity.cf_reg_district = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_district);
        this.activity.cf_reg_province = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_province);
        this.activity.cf_reg_home_number = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_home_number);
        this.activity.cf_reg_hp_1 = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_hp_1);
        this.activity.cf_reg_hp_2 = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_hp_2);
        this.activity.cf_reg_email = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_email);
        this.activity.cf_reg_marital_status = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_marital_status);
        this.activity.cf_reg_name_of_wife_husband = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_name_of_wife_husband);
        this.activity.cf_reg_fathers_name = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_fathers_name);
        this.activity.cf_reg_mothers_name = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_mothers_name);
        this.activity.cf_reg_type_of_payment = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_type_of_payment);
        this.activity.cf_reg_plan_visit_to_branch = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_plan_visit_to_branch);
        this.activity.cf_reg_econ_noid = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_noid);
        this.activity.cf_reg_econ_name = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_name);
        this.activity.cf_reg_econ_relation = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_relation);
        this.activity.cf_reg_econ_pob = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_pob);
        this.activity.cf_reg_econ_dob = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_dob);
        this.activity.cf_reg_econ_address = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_address);
        this.activity.cf_reg_econ_home_number = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_home_number);
        this.activity.cf_reg_econ_hp_1 = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_hp_1);
        this.activity.cf_reg_econ_hp_2 = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_hp_2);
        this.activity.cf_reg_econ_education = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_education);
        this.activity.cf_reg_econ_employment = (TextView)this.activity.viewPager.findViewById(R.id.cf_reg_econ_employment);
        // Fills the patient id view from getWhere10(). The other cf_ views stay as the layout
        // defines them.
        this.activity.cf_reg_patientid.setText(MyApplication.getInstance().getPrefManager().getWhere10());
        // With no mode stored, the activity is asked to finish. This happens after every listener
        // was attached and after the master-data request and progress dialog were already started.
        if (MyApplication.getInstance().getPrefManager().getMethod2() == null) {
            this.activity.finish();
        } else if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Create new")) {
            this.activity.inputLayout_patientmrid.setVisibility(View.GONE);
            this.activity.cf_label_reg_patientmrid.setVisibility(View.GONE);
            this.activity.cf_sign1.setVisibility(View.GONE);
            this.activity.cf_reg_patientmrid.setVisibility(View.GONE);
            this.activity.setTitle(this.activity.getString(R.string.title_add_patient));
        } else if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new")) {
            this.activity.setTitle(this.activity.getString(R.string.title_edit_patient));
            // The MR id becomes read-only when getPref3() is null, blank after trimming, or
            // exactly "Add Patient". For any other value it stays editable. Example: a stored
            // value of "  " trims to empty, so typing is blocked.
            if (MyApplication.getInstance().getPrefManager().getPref3() == null || MyApplication.getInstance().getPrefManager().getPref3().trim().equals("") || MyApplication.getInstance().getPrefManager().getPref3().trim().equals("Add Patient")) {
                this.activity.et_input_patientmrid.setKeyListener(null);
            }

            // The record is asked for by the branch reply (PatientFormBranchResponseListener), once the branch spinner has
            // made its first pick, so the record's branch comes last.
        }

    }
}
