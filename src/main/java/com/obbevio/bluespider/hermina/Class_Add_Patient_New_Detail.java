/*
 * Runs the form that creates a new patient record or edits a stored one. onCreate binds the views,
 * wires the listener classes and starts loading according to the mode from getMethod2(). The
 * branch list is always loaded first, and in edit mode the stored record follows once the branches
 * are in place. The listener classes in this package keep a reference to this activity and read
 * and write its package-visible fields directly, so those fields are state shared by the whole
 * flow. A request is sent only while request_queue is null, and each response listener clears it
 * again and dismisses progress_dialog.
 */
package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class Class_Add_Patient_New_Detail extends AppCompatActivity {
    Snackbar snackbar;
    /**
     * Anchor view for every snackbar from SnackbarMessage; it is set in onCreate before any
     * request can report an error.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Spinner entries for the payment type. Entry 0 is empty, so picking it writes a blank type
     * that validate_type_of_payment rejects. The other entries are compared as exact text:
     * "Asuransi" by submitForm and the payment listeners, and stored values through
     * adapter_type_of_payment.getPosition.
     */
    private String[] arr_spin_type_of_payment = new String[]{
            "",
            "Pribadi",
            "Asuransi",
            "BPJS"
    };

    /**
     * These fields are package-visible because the listener classes use them directly.
     * et_input_type_of_payment and et_input_plan_visit_to_branch only mirror their spinners, and
     * insurance_patientname and insurance_dob are read-only copies of the main name and birth
     * date.
     */
    EditText
            et_input_patientmrid,
            et_input_patientnoid,
            et_input_patientname,
            et_input_pob,
            et_input_dob,
            et_input_home_number,
            et_input_hp_1,
            et_input_hp_2,
            et_input_type_of_payment,
            et_input_plan_visit_to_branch,
            insurance_companyname,
            insurance_patientname,
            insurance_dob,
            insurance_policynumber,
            insurance_membershipnumber;

    /**
     * Error holders for the main form; each validator sets or clears its own layout, and
     * PatientDetailTextWatcher clears them as the text changes.
     */
    TextInputLayout
            inputLayout_patientmrid,
            inputLayout_patientnoid,
            inputLayout_patientname,
            inputLayout_pob,
            inputLayout_dob,
            inputLayout_hp_1,
            inputLayout_type_of_payment,
            inputLayout_plan_visit_to_branch;

    /**
     * rg_insurance_sex is disabled in onCreate and only mirrors rg_reg_sex; rg_status has no
     * listener here and is set from a loaded record.
     */
    RadioGroup
            rg_reg_sex, rg_insurance_sex, rg_status;

    RelativeLayout
            rl_asuransi;

    Spinner
            spinner_type_of_payment,
            spinner_plan_visit_to_branch;

    ArrayAdapter<String>
            adapter_type_of_payment;

    /**
     * Raw branch objects from the server and their BRANCH_NAME strings are filled together, so
     * index i in one matches index i in the other; both stay null until the branch reply parses.
     */
    JSONArray
            jaBranch;
    ArrayList<String>
            branch_names;

    /**
     * Non-null while a request is in flight. The send methods create a queue and add their request
     * only when this is null, and the response listeners, onPause, onDestroy and onBackPressed set
     * it back to null.
     */
    RequestQueue
            request_queue;
    /**
     * One dialog reference is shared by all three requests; each send replaces it, and the
     * listeners dismiss whichever one is current.
     */
    SweetAlertDialog
            progress_dialog;

    /**
     * Returns "" for an empty string and also when MCrypt throws, which includes a null argument
     * because its equals call throws inside the try; otherwise it returns the trimmed result of
     * mcrypt.encrypt.
     */
    final String Encrypt(String plaintext) {
        String hasil = "";
        try {
            if (!plaintext.equals("")) {
                MCrypt mcrypt = new MCrypt();
                hasil = mcrypt.encrypt(plaintext).trim();
            }
        } catch (Exception e) {
            hasil = "";
        }
        return hasil;
    }

    /**
     * Unlike Encrypt, there is no empty check. Any exception from MCrypt yields "", which new
     * JSONArray then rejects, so the response listeners end up in their JSONException branch.
     */
    final String Decrypt(String plaintext) {
        String hasil = "";
        try {
            MCrypt mcrypt = new MCrypt();
            hasil = mcrypt.decrypt(plaintext).trim();
        } catch (Exception e) {
            hasil = "";
        }
        return hasil;
    }

    /**
     * Loads the list for the branch spinner. next is "Yes" in edit mode, which tells
     * PatientDetailBranchResponseListener to call GetDataMaster once branch_names exists, so the
     * record's branch can be found in it; "No" stops after the list.
     */
    private void GetBranch(final String next) {
        progress_dialog = new SweetAlertDialog(Class_Add_Patient_New_Detail.this, SweetAlertDialog.PROGRESS_TYPE);
        progress_dialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Add_Patient_New_Detail.this, R.color.colorPrimaryDark));
        progress_dialog.setTitleText(getString(R.string.progress_dialog_title_loading));
        progress_dialog.setContentText(getString(R.string.progress_dialog_content_please_wait));
        // Not cancelable, so the user cannot dismiss it; only a listener or a lifecycle method
        // closes it.
        progress_dialog.setCancelable(false);
        progress_dialog.show();

        // The form fields for this POST come from PatientDetailBranchRequest.getParams, which
        // Volley calls when sending.
        final String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        final StringRequest strReq = new PatientDetailBranchRequest(this, Request.Method.POST, url,
                new PatientDetailBranchResponseListener(this, next), new PatientDetailBranchErrorListener(this));

        // A 20000 ms timeout with 0 retries and a backoff of 1.0 gives each request exactly one
        // attempt before the error listener runs.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        strReq.setRetryPolicy(policy);

        // A request is queued only when no queue exists. If one does, cancelAll is called, the
        // queue is dropped and this request is not sent; a later call then starts fresh.
        if (request_queue == null) {
            request_queue = Volley.newRequestQueue(this);
            request_queue.add(strReq);
        } else {
            request_queue.cancelAll(this);
            request_queue = null;
        }
    }

    /**
     * Fetches the stored patient record for the id from getWhere10() and fills the form through
     * PatientDetailRecordResponseListener.
     */
    final void GetDataMaster() {
        progress_dialog = new SweetAlertDialog(Class_Add_Patient_New_Detail.this, SweetAlertDialog.PROGRESS_TYPE);
        progress_dialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Add_Patient_New_Detail.this, R.color.colorPrimaryDark));
        progress_dialog.setTitleText(getString(R.string.progress_dialog_title_loading));
        progress_dialog.setContentText(getString(R.string.progress_dialog_content_please_wait));
        progress_dialog.setCancelable(false);
        progress_dialog.show();

        // Same endpoint as submitForm; fetching and saving differ only in the request class and
        // listeners attached.
        final String url = CommonUtil.SERVER_IP + "/Create_Update_Mobile_Pasien_New2";

        final StringRequest strReq = new PatientDetailRecordRequest(this, Request.Method.POST, url,
                new PatientDetailRecordResponseListener(this), new PatientDetailRecordErrorListener(this));

        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        strReq.setRetryPolicy(policy);

        // Same queue rule as GetBranch. PatientDetailBranchResponseListener clears request_queue before calling this method,
        // otherwise this request would be cancelled instead of sent.
        if (request_queue == null) {
            request_queue = Volley.newRequestQueue(this);
            request_queue.add(strReq);
        } else {
            request_queue.cancelAll(this);
            request_queue = null;
        }
    }

    /**
     * Long snackbar with an "X" action that closes it early. The snackbar field always holds the
     * latest one so PatientDetailSnackbarDismissListener can dismiss it.
     */
    final void SnackbarMessage(final String msg) {
        snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction("X", new PatientDetailSnackbarDismissListener(this));
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Add_Patient_New_Detail.this, R.color.colorWhite));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Add_Patient_New_Detail.this, R.color.colorPrimaryDark));
        snackbar.show();
    }

    /**
     * Accepts a date only if formatting the parsed value gives back the exact input. With
     * "dd-MM-yyyy", "1-2-2000" parses but formats as "01-02-2000" and fails, and "31-02-2000"
     * rolls over to "02-03-2000" under lenient parsing and fails too.
     */
    public static boolean isDateValid(String dateToValidate, String dateFromat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFromat, Locale.UK);
            String tempDate = sdf.format(sdf.parse(dateToValidate));
            if (tempDate.equals(dateToValidate)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * When focus is granted, the soft keyboard is forced visible so the user can correct the
     * failing field at once.
     */
    private void requestFocus(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs the validators in form order and stops at the first failure, so only one field gets a
     * new error and focus at a time. The save is posted only when every check passes.
     */
    final void submitForm() {
        // MRID is required only in "Edit new" mode; in "Create new" mode its layout is hidden in
        // onCreate.
        if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new")) {
            if (!validate_patientmrid())
                return;
        }

        if (!validate_patientname())
            return;

        if (!validate_dob())
            return;

        if (!validate_hp_1())
            return;

        if (!validate_type_of_payment())
            return;

        if (!validate_plan_visit_to_branch())
            return;

        // Insurance details are checked only when the payment text is exactly "Asuransi"; for
        // other types, values left in the hidden section are not validated.
        if (et_input_type_of_payment.getText().toString().equals("Asuransi")) {
            if (!validate_companyname())
                return;

            if (!validate_policynumber())
                return;

            if (!validate_membershipnumber())
                return;
        }

        progress_dialog = new SweetAlertDialog(Class_Add_Patient_New_Detail.this, SweetAlertDialog.PROGRESS_TYPE);
        progress_dialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Add_Patient_New_Detail.this, R.color.colorPrimaryDark));
        progress_dialog.setTitleText(getString(R.string.progress_dialog_title_loading));
        progress_dialog.setContentText(getString(R.string.progress_dialog_content_please_wait));
        progress_dialog.setCancelable(false);
        progress_dialog.show();

        final String url = CommonUtil.SERVER_IP + "/Create_Update_Mobile_Pasien_New2";

        final StringRequest strReq = new PatientDetailSaveRequest(this, Request.Method.POST, url,
                new PatientDetailSaveResponseListener(this), new PatientDetailSaveErrorListener(this));

        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);

        strReq.setRetryPolicy(policy);

        // Same queue rule as GetBranch: a tap while request_queue is still set, such as a second
        // tap during a save, drops the queue instead of sending.
        if (request_queue == null) {
            request_queue = Volley.newRequestQueue(this);
            request_queue.add(strReq);
        } else {
            request_queue.cancelAll(this);
            request_queue = null;
        }
    }

    /**
     * Blank or whitespace-only values fail. The error text comes from company_name_error.
     */
    private boolean validate_companyname() {
        if (insurance_companyname.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_companyname.setErrorEnabled(true);
            input_layout_reg_asuransi_companyname.setError(getString(R.string.company_name_error));
            requestFocus(insurance_companyname);
            return false;
        } else {
            input_layout_reg_asuransi_companyname.setError(null);
            input_layout_reg_asuransi_companyname.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Package-visible, like validate_patientname, because the payment-type click and focus
     * listeners call it before opening the spinner. Empty and malformed dates get separate
     * messages, and the text is trimmed, so " 05-07-1990 " passes.
     */
    final boolean validate_dob() {
        if (et_input_dob.getText().toString().trim().isEmpty()) {
            inputLayout_dob.setErrorEnabled(true);
            inputLayout_dob.setError(getString(R.string.err_msg_dob_empty));
            requestFocus(et_input_dob);
            return false;
        } else if (!isDateValid(et_input_dob.getText().toString().trim(), "dd-MM-yyyy")) {
            inputLayout_dob.setErrorEnabled(true);
            inputLayout_dob.setError(getString(R.string.err_msg_dob_invalid));
            requestFocus(et_input_dob);
            return false;
        } else {
            inputLayout_dob.setError(null);
            inputLayout_dob.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only HP1 is required; the home number and HP2 have no validator.
     */
    private boolean validate_hp_1() {
        if (et_input_hp_1.getText().toString().trim().isEmpty()) {
            inputLayout_hp_1.setErrorEnabled(true);
            inputLayout_hp_1.setError(getString(R.string.err_msg_hp1));
            requestFocus(et_input_hp_1);
            return false;
        } else {
            inputLayout_hp_1.setError(null);
            inputLayout_hp_1.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_membershipnumber() {
        if (insurance_membershipnumber.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_membershipnumber.setErrorEnabled(true);
            input_layout_reg_asuransi_membershipnumber.setError(getString(R.string.err_msg_membershipnumber));
            requestFocus(insurance_membershipnumber);
            return false;
        } else {
            input_layout_reg_asuransi_membershipnumber.setError(null);
            input_layout_reg_asuransi_membershipnumber.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Called only from submitForm in "Edit new" mode.
     */
    private boolean validate_patientmrid() {
        if (et_input_patientmrid.getText().toString().trim().isEmpty()) {
            inputLayout_patientmrid.setErrorEnabled(true);
            inputLayout_patientmrid.setError(getString(R.string.err_msg_mrid));
            requestFocus(et_input_patientmrid);
            return false;
        } else {
            inputLayout_patientmrid.setError(null);
            inputLayout_patientmrid.setErrorEnabled(false);
        }
        return true;
    }

    final boolean validate_patientname() {
        if (et_input_patientname.getText().toString().trim().isEmpty()) {
            inputLayout_patientname.setErrorEnabled(true);
            inputLayout_patientname.setError(getString(R.string.err_msg_name));
            requestFocus(et_input_patientname);
            return false;
        } else {
            inputLayout_patientname.setError(null);
            inputLayout_patientname.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The branch field is filled only from the spinner, so this fails while no branch is picked or
     * after a record with branch "REGISTER" clears it.
     */
    private boolean validate_plan_visit_to_branch() {
        if (et_input_plan_visit_to_branch.getText().toString().trim().isEmpty()) {
            inputLayout_plan_visit_to_branch.setErrorEnabled(true);
            inputLayout_plan_visit_to_branch.setError(getString(R.string.err_msg_branch));
            requestFocus(et_input_plan_visit_to_branch);
            return false;
        } else {
            inputLayout_plan_visit_to_branch.setError(null);
            inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_policynumber() {
        if (insurance_policynumber.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_policynumber.setErrorEnabled(true);
            input_layout_reg_asuransi_policynumber.setError(getString(R.string.err_msg_policynumber));
            requestFocus(insurance_policynumber);
            return false;
        } else {
            input_layout_reg_asuransi_policynumber.setError(null);
            input_layout_reg_asuransi_policynumber.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Fails while the spinner sits on its empty first entry.
     */
    private boolean validate_type_of_payment() {
        if (et_input_type_of_payment.getText().toString().trim().isEmpty()) {
            inputLayout_type_of_payment.setErrorEnabled(true);
            inputLayout_type_of_payment.setError(getString(R.string.err_msg_type_of_payment));
            requestFocus(et_input_type_of_payment);
            return false;
        } else {
            inputLayout_type_of_payment.setError(null);
            inputLayout_type_of_payment.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Layouts for the insurance section. Only companyname, policynumber and membershipnumber
     * receive errors, from their validators; asuransi_dob is cleared in onCreate.
     */
    private TextInputLayout
            input_layout_reg_asuransi_patientname,
            input_layout_reg_asuransi_dob,
            input_layout_reg_asuransi_policynumber,
            input_layout_reg_asuransi_membershipnumber,
            input_layout_reg_asuransi_companyname;

    /**
     * Also reached from the toolbar arrow. Drops the queue and dismisses a showing dialog before
     * finish, the same cleanup the listeners do.
     */
    @Override
    public void onBackPressed() {
        if (request_queue != null) {
            request_queue.cancelAll(this);
            request_queue = null;
        }
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }

        finish();
    }

    /**
     * Binds every view, wires the listeners and then starts loading according to getMethod2().
     * Views used later without null checks, such as the radio groups, spinners and text fields,
     * must exist in the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_add_patient_new_detail);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.PatientCenterAddPatientNewDetailToolbar);
        setSupportActionBar(toolbar);
        // The toolbar, the birth-date picker icon and the register button are null-checked; the
        // other views are used straight after lookup.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new PatientDetailBackClickListener(this));
        }

        inputLayout_patientmrid = (TextInputLayout) findViewById(R.id.input_layout_reg_patientmrid);
        et_input_patientmrid = (EditText) findViewById(R.id.input_reg_patientmrid);
        // PatientDetailTextWatcher clears this field's error as the user types.
        et_input_patientmrid.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_patientmrid));

        inputLayout_patientnoid = (TextInputLayout) findViewById(R.id.input_layout_reg_patientnoid);
        et_input_patientnoid = (EditText) findViewById(R.id.input_reg_patientnoid);
        et_input_patientnoid.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_patientnoid));

        inputLayout_patientname = (TextInputLayout) findViewById(R.id.input_layout_reg_patientname);
        et_input_patientname = (EditText) findViewById(R.id.input_reg_patientname);
        et_input_patientname.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_patientname));

        inputLayout_pob = (TextInputLayout) findViewById(R.id.input_layout_reg_pob);
        inputLayout_pob.setError(null);
        inputLayout_pob.setErrorEnabled(false);
        et_input_pob = (EditText) findViewById(R.id.input_reg_pob);
        et_input_pob.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_pob));

        inputLayout_dob = (TextInputLayout) findViewById(R.id.input_layout_reg_dob);
        inputLayout_dob.setError(null);
        inputLayout_dob.setErrorEnabled(false);
        et_input_dob = (EditText) findViewById(R.id.input_reg_dob);
        // The mask pattern has the same two-two-four digit shape as the dd-MM-yyyy format that
        // validate_dob checks.
        et_input_dob.addTextChangedListener(new MaskWatcher("##-##-####"));

        ImageView iv_birth_picker = (ImageView) findViewById(R.id.iv_birth_picker);
        if (iv_birth_picker != null) {
            // PatientDetailDobDateSetListener, which holds this click listener as its parent,
            // writes the picked date into both birth-date fields.
            iv_birth_picker.setOnClickListener(new PatientDetailDobClickListener(this));
        }

        rg_reg_sex = (RadioGroup) findViewById(R.id.rg_reg_sex);
        // Each change is copied to rg_insurance_sex by child index.
        rg_reg_sex.setOnCheckedChangeListener(new PatientDetailSexCheckedListener(this));

        et_input_home_number = (EditText) findViewById(R.id.input_reg_home_number);

        inputLayout_hp_1 = (TextInputLayout) findViewById(R.id.input_layout_reg_hp_1);
        inputLayout_hp_1.setError(null);
        inputLayout_hp_1.setErrorEnabled(false);
        et_input_hp_1 = (EditText) findViewById(R.id.input_reg_hp_1);
        et_input_hp_1.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_hp_1));

        et_input_hp_2 = (EditText) findViewById(R.id.input_reg_hp_2);

        spinner_type_of_payment = (Spinner) findViewById(R.id.spin_reg_type_of_payment);

        // The adapter is kept as a field so PatientDetailRecordResponseListener can look up the
        // position of a stored payment type.
        adapter_type_of_payment = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_spin_type_of_payment);
        adapter_type_of_payment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type_of_payment.setAdapter(adapter_type_of_payment);
        spinner_type_of_payment.setOnItemSelectedListener(new PatientDetailPaymentTypeSelectedListener(this));

        inputLayout_type_of_payment = (TextInputLayout) findViewById(R.id.input_layout_reg_type_of_payment);
        inputLayout_type_of_payment.setError(null);
        inputLayout_type_of_payment.setErrorEnabled(false);
        et_input_type_of_payment = (EditText) findViewById(R.id.input_reg_type_of_payment);
        // No key listener means typing is impossible. The value comes only from the spinner via
        // PatientDetailPaymentTypeSelectedListener.
        et_input_type_of_payment.setKeyListener(null);
        // Tapping or focusing the field opens the spinner, but only after the name and birth date
        // validate.
        et_input_type_of_payment.setOnClickListener(new PatientDetailPaymentTypeClickListener(this));
        et_input_type_of_payment.setOnFocusChangeListener(new PatientDetailPaymentTypeFocusListener(this));
        et_input_type_of_payment.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_type_of_payment));

        spinner_plan_visit_to_branch = (Spinner) findViewById(R.id.spin_reg_plan_visit_to_branch);
        // The adapter for this spinner is set later, by PatientDetailBranchResponseListener once
        // the list arrives.
        spinner_plan_visit_to_branch.setOnItemSelectedListener(new PatientDetailBranchSelectedListener(this));

        inputLayout_plan_visit_to_branch = (TextInputLayout) findViewById(R.id.input_layout_reg_plan_visit_to_branch);
        inputLayout_plan_visit_to_branch.setError(null);
        inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        et_input_plan_visit_to_branch = (EditText) findViewById(R.id.input_reg_plan_visit_to_branch);
        // Read-only like the payment field; it is filled from the branch spinner via PatientDetailBranchSelectedListener.
        et_input_plan_visit_to_branch.setKeyListener(null);
        et_input_plan_visit_to_branch.setOnClickListener(new PatientDetailBranchClickListener(this));
        et_input_plan_visit_to_branch.setOnFocusChangeListener(new PatientDetailBranchFocusListener(this));
        et_input_plan_visit_to_branch.addTextChangedListener(new PatientDetailTextWatcher(this, et_input_plan_visit_to_branch));

        rl_asuransi = (RelativeLayout) findViewById(R.id.rl_asuransi);
        // Stays hidden until "Asuransi" is selected in PatientDetailPaymentTypeSelectedListener or loaded in PatientDetailRecordResponseListener.
        rl_asuransi.setVisibility(View.GONE);

        input_layout_reg_asuransi_companyname = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_companyname);
        insurance_companyname = (EditText) findViewById(R.id.input_reg_asuransi_companyname);
        insurance_companyname.addTextChangedListener(new PatientDetailTextWatcher(this, insurance_companyname));

        input_layout_reg_asuransi_patientname = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_patientname);
        insurance_patientname = (EditText) findViewById(R.id.input_reg_asuransi_patientname);
        // Read-only; PatientDetailTextWatcher and the payment listener keep it equal to the
        // patient name.
        insurance_patientname.setKeyListener(null);

        input_layout_reg_asuransi_dob = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_dob);
        input_layout_reg_asuransi_dob.setError(null);
        input_layout_reg_asuransi_dob.setErrorEnabled(false);
        insurance_dob = (EditText) findViewById(R.id.input_reg_asuransi_dob);
        // Read-only; it is filled by the date picker, the payment listener and the loaded record.
        insurance_dob.addTextChangedListener(new MaskWatcher("##-##-####"));
        insurance_dob.setKeyListener(null);

        // No listener is attached; PatientDetailRecordResponseListener checks one of its first
        // three children according to statuspasien.
        rg_status = (RadioGroup) findViewById(R.id.rg_status);

        input_layout_reg_asuransi_policynumber = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_policynumber);
        insurance_policynumber = (EditText) findViewById(R.id.input_reg_asuransi_policynumber);
        insurance_policynumber.addTextChangedListener(new PatientDetailTextWatcher(this, insurance_policynumber));

        input_layout_reg_asuransi_membershipnumber = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_membershipnumber);
        insurance_membershipnumber = (EditText) findViewById(R.id.input_reg_asuransi_membershipnumber);
        insurance_membershipnumber.addTextChangedListener(new PatientDetailTextWatcher(this, insurance_membershipnumber));

        rg_insurance_sex = (RadioGroup) findViewById(R.id.rg_insurance_sex);
        // The insurance gender group only mirrors rg_reg_sex through PatientDetailSexCheckedListener and PatientDetailPaymentTypeSelectedListener. Disabling the
        // group does not disable its buttons, so children 0 and 1 are disabled too.
        rg_insurance_sex.setEnabled(false);
        rg_insurance_sex.getChildAt(0).setEnabled(false);
        rg_insurance_sex.getChildAt(1).setEnabled(false);

        Button btn_reg = (Button) findViewById(R.id.btn_reg);
        if (btn_reg != null) {
            btn_reg.setOnClickListener(new PatientDetailRegisterClickListener(this));
        }

        // getMethod2() picks the mode. null closes the screen, "Create new" hides the MRID field
        // and loads only the branches, and "Edit new" loads the branches and then the record; any
        // other value leaves the form empty with no request.
        if (MyApplication.getInstance().getPrefManager().getMethod2() == null) {
            finish();
        } else {
            if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Create new")) {
                inputLayout_patientmrid.setVisibility(View.GONE);
                GetBranch("No");
                setTitle(getString(R.string.title_activity_class_add_patient_new_detail_create));
            } else
                if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new")) {
                setTitle(getString(R.string.title_activity_class_add_patient_new_detail_edit));
                // In edit mode, the MRID field becomes read-only when getPref3() is null, blank or
                // "Add Patient"; otherwise it stays typeable.
                if ((MyApplication.getInstance().getPrefManager().getPref3() == null) || MyApplication.getInstance().getPrefManager().getPref3().trim().equals("") || MyApplication.getInstance().getPrefManager().getPref3().trim().equals("Add Patient")) {
                    et_input_patientmrid.setKeyListener(null);
                }
                GetBranch("Yes");
            }
        }
    }

    /**
     * Dismissing a showing dialog here keeps it from outliving the activity window.
     */
    @Override
    protected void onDestroy() {
        if (request_queue != null) {
            request_queue.cancelAll(this);
            request_queue = null;
        }
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The queue is dropped on every pause, not only when finishing. The dialog is dismissed here
     * only when finishing; otherwise it is left for a listener or onDestroy.
     */
    @Override
    protected void onPause() {
        if (request_queue != null) {
            request_queue.cancelAll(this);
            request_queue = null;
        }
        if (this.isFinishing()) {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
        super.onPause();
    }
}
