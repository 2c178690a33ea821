package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

/**
 * Editing screen for one maintenance setting of a schedule. The section that is shown and sent is
 * chosen by getPref4, which must equal one of the labels in arr_spin_maintenance. Any other value
 * leaves every section hidden.
 */
public class Class_Schedule_Maintenance extends AppCompatActivity {
    /**
     * These labels are matched by exact string in submitForm, onCreate and the request and
     * response classes. Renaming one here without the others breaks those branches.
     */
    private String[] arr_spin_maintenance = {"", "Type of Appointment","Date of Appointment","Accept BPJS"};

    /**
     * The leading "" entry in this array and the following ones means nothing is chosen. For it,
     * the listeners hide and clear the dependent fields.
     */
    private String[] arr_spin_type_of_appointment = {"", "Selected Time", "Auto Counter", "Contact Call Center", "Contact Branch"};

    /**
     * The first entry is a single space, not an empty string. The type listener resets this
     * spinner with getPosition(" "), so the two must stay equal.
     */
    private String[] arr_spin_message_appointment = {" ", "Call by Serial Number", "Call by Arrival", "Present it 30 minutes before registration schedule", "Present it 1 hour before registration schedule", "Blank message appointment"};

    private String[] arr_spin_date_of_appointment = {"", "Do Not Practice", "Close Appointment", "Total Patient"};

    private String[] arr_spin_accept_bpjs = {"", "Yes", "No"};

    private ArrayAdapter<String> adt_spin_maintenance;

    RequestQueue requestQueue;
    SweetAlertDialog loadingDialog;
    private Button btnSave;

    TextInputLayout tilSelectedTime, tilTotalPatient, tilBpjsNumber, tilBpjsDetail;
    EditText etSelectedTime,etTotalPatient, etBpjsNumber, etBpjsDetail;

    TextView tvDateOfAppointment, tvSelectedTime;

    Spinner spinMaintenance, spinTypeOfAppointment, spinDateOfAppointment, spinAcceptBpjs, spinMessageAppointment;

    private TextView tvMaintenance, tvTypeOfAppointment, tvAcceptBPJS;

    ArrayAdapter<String> adtTypeOfAppointment, adtMessageAppointment, adtDateOfAppointment, adtAcceptBpjs;

    /**
     * Returns "" instead of throwing when MCrypt fails, so a failed encryption sends an empty
     * parameter. Successful output is trimmed.
     */
    final String Encrypt(String sInput){
        MCrypt enc = new MCrypt();
        String sReturn = "";
        try {
            sReturn = enc.encrypt(sInput).trim();
        } catch (Exception e) {

        }
        return sReturn;
    }

    /**
     * Same fallback as Encrypt. A failed decryption yields "", which the response listeners then
     * cannot parse as a JSON array.
     */
    final String Decrypt(String sInput){
        MCrypt enc = new MCrypt();
        String sReturn = "";
        try {
            sReturn = enc.decrypt(sInput).trim();
        } catch (Exception e) {

        }
        return sReturn;
    }

    /**
     * Loads the stored values for the current section and fills the form through the response
     * listener. A connection error shows a dialog whose OK closes the screen.
     */
    private void GetDataMaster() {
        loadingDialog = new SweetAlertDialog(Class_Schedule_Maintenance.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Schedule_Maintenance.this, R.color.Hermina_Pink));
        loadingDialog.setTitleText(getString(R.string.prompt_information));
        loadingDialog.setContentText(getString(R.string.prompt_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String url = CommonUtil.SERVER_IP + "/Maintenance";
        StringRequest postRequest = new Class_Schedule_Maintenance$7(Class_Schedule_Maintenance.this, Request.Method.POST, url,
                new Class_Schedule_Maintenance$5(Class_Schedule_Maintenance.this),
                new Class_Schedule_Maintenance$6(Class_Schedule_Maintenance.this));

        // 20 second timeout and zero retries, so a request that times out is reported once rather
        // than resent. The backoff multiplier has no effect when there are no retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new queue is created per request. The listeners and lifecycle methods set requestQueue
        // back to null so the next call can send again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Schedule_Maintenance.this);
            requestQueue.add(postRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * The keyboard is shown only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Clears old errors, then validates only the section selected by getPref4. The first failing
     * field gets the error and focus, and nothing is sent.
     */
    final void submitForm() {
        tilTotalPatient.setError(null);
        tilTotalPatient.setErrorEnabled(false);

        tilBpjsNumber.setError(null);
        tilBpjsNumber.setErrorEnabled(false);

        tilBpjsDetail.setError(null);
        tilBpjsDetail.setErrorEnabled(false);

        if ("Date of Appointment".equals(MyApplication.getInstance().getPrefManager().getPref4())) {
            if (spinDateOfAppointment.getSelectedItem().toString().equals("Total Patient")) {
                // Only emptiness is checked; any non-empty text is accepted and sent.
                if (etTotalPatient.getText().toString().equals("")) {
                    tilTotalPatient.setErrorEnabled(true);
                    tilTotalPatient.setError(getString(R.string.prompt_error_text_field_three));
                    requestFocus(etTotalPatient);
                    return;
                }
            }
        }

        if ("Accept BPJS".equals(MyApplication.getInstance().getPrefManager().getPref4())) {
            // The number is checked before the detail, so only one error shows at a time.
            if (spinAcceptBpjs.getSelectedItem().toString().equals("Yes")) {
                if (etBpjsNumber.getText().toString().equals("")) {
                    tilBpjsNumber.setErrorEnabled(true);
                    tilBpjsNumber.setError(getString(R.string.prompt_error_text_field_one));
                    requestFocus(etBpjsNumber);
                    return;
                } else if (etBpjsDetail.getText().toString().equals("")) {
                    tilBpjsDetail.setErrorEnabled(true);
                    tilBpjsDetail.setError(getString(R.string.prompt_error_text_field));
                    requestFocus(etBpjsDetail);
                    return;
                }
            }
        }

        // Saving uses the same endpoint as loading; the two requests differ in pmethod.
        loadingDialog = new SweetAlertDialog(Class_Schedule_Maintenance.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Schedule_Maintenance.this, R.color.Hermina_Pink));
        loadingDialog.setTitleText(getString(R.string.prompt_information));
        loadingDialog.setContentText(getString(R.string.prompt_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String url = CommonUtil.SERVER_IP + "/Maintenance";
        StringRequest postRequest = new Class_Schedule_Maintenance$10(Class_Schedule_Maintenance.this, Request.Method.POST, url,
                new Class_Schedule_Maintenance$8(Class_Schedule_Maintenance.this),
                new Class_Schedule_Maintenance$9(Class_Schedule_Maintenance.this));

        // Zero retries also keeps Volley from posting a timed-out update a second time.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Schedule_Maintenance.this);
            requestQueue.add(postRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Does not call super. Pending work and the dialog are torn down first, then finish() closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class__schedule__maintenance);

        tvMaintenance = (TextView) findViewById(R.id.tvMaintenance);
        spinMaintenance = (Spinner) findViewById(R.id.spinMaintenance);
        adt_spin_maintenance = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_maintenance);
        adt_spin_maintenance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMaintenance.setAdapter(adt_spin_maintenance);
        // A null preference maps to the "" entry at position 0. The selection of this hidden
        // spinner is what the save request sends as ptype_of_maintenance.
        String maintenance = MyApplication.getInstance().getPrefManager().getPref4();
        if (maintenance == null) {
            maintenance = "";
        }
        spinMaintenance.setSelection(adt_spin_maintenance.getPosition(maintenance));

        tvTypeOfAppointment = (TextView) findViewById(R.id.tvTypeOfAppointment);
        spinTypeOfAppointment = (Spinner) findViewById(R.id.spinTypeOfAppointment);
        adtTypeOfAppointment = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_type_of_appointment);
        adtTypeOfAppointment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTypeOfAppointment.setAdapter(adtTypeOfAppointment);
        // Spinner reports the initial selection too. These listeners therefore also run once after
        // layout and set the starting visibility of the dependent fields.
        spinTypeOfAppointment.setOnItemSelectedListener(new Class_Schedule_Maintenance$1(Class_Schedule_Maintenance.this));

        tilSelectedTime = (TextInputLayout) findViewById(R.id.tilSelectedTime);
        etSelectedTime = (EditText) findViewById(R.id.etSelectedTime);
        tvSelectedTime = (TextView) findViewById(R.id.tvSelectedTime);

        spinMessageAppointment = (Spinner) findViewById(R.id.spinMessageAppointment);
        adtMessageAppointment = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_message_appointment);
        adtMessageAppointment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMessageAppointment.setAdapter(adtMessageAppointment);

        tvDateOfAppointment = (TextView) findViewById(R.id.tvDateOfAppointment);
        spinDateOfAppointment = (Spinner) findViewById(R.id.spinDateOfAppointment);
        adtDateOfAppointment = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_date_of_appointment);
        adtDateOfAppointment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDateOfAppointment.setAdapter(adtDateOfAppointment);
        spinDateOfAppointment.setOnItemSelectedListener(new Class_Schedule_Maintenance$2(Class_Schedule_Maintenance.this));

        tilTotalPatient = (TextInputLayout) findViewById(R.id.tilTotalPatient);
        etTotalPatient = (EditText) findViewById(R.id.etTotalPatient);

        tvAcceptBPJS = (TextView) findViewById(R.id.tvAcceptBPJS);
        spinAcceptBpjs = (Spinner) findViewById(R.id.spinAcceptBpjs);
        adtAcceptBpjs = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_accept_bpjs);
        adtAcceptBpjs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinAcceptBpjs.setAdapter(adtAcceptBpjs);
        spinAcceptBpjs.setOnItemSelectedListener(new Class_Schedule_Maintenance$3(Class_Schedule_Maintenance.this));

        tilBpjsNumber = (TextInputLayout) findViewById(R.id.tilBpjsNumber);
        etBpjsNumber = (EditText) findViewById(R.id.etBpjsNumber);
        tilBpjsDetail = (TextInputLayout) findViewById(R.id.tilBpjsDetail);
        etBpjsDetail = (EditText) findViewById(R.id.etBpjsDetail);

        btnSave = (Button) findViewById(R.id.btnSave);
        if (btnSave != null) {
            btnSave.setOnClickListener(new Class_Schedule_Maintenance$4(Class_Schedule_Maintenance.this));
        }

        // Everything starts hidden. The switch below reveals only the section for getPref4, and
        // the spinner listeners reveal the fields under it.
        tvMaintenance.setVisibility(View.GONE);
        spinMaintenance.setVisibility(View.GONE);
        tvTypeOfAppointment.setVisibility(View.GONE);
        spinTypeOfAppointment.setVisibility(View.GONE);
        tilSelectedTime.setVisibility(View.GONE);
        etSelectedTime.setVisibility(View.GONE);
        tvSelectedTime.setVisibility(View.GONE);
        spinMessageAppointment.setVisibility(View.GONE);
        tvDateOfAppointment.setVisibility(View.GONE);
        spinDateOfAppointment.setVisibility(View.GONE);
        tilTotalPatient.setVisibility(View.GONE);
        etTotalPatient.setVisibility(View.GONE);
        tvAcceptBPJS.setVisibility(View.GONE);
        spinAcceptBpjs.setVisibility(View.GONE);
        tilBpjsNumber.setVisibility(View.GONE);
        etBpjsNumber.setVisibility(View.GONE);
        tilBpjsDetail.setVisibility(View.GONE);
        etBpjsDetail.setVisibility(View.GONE);

        switch (maintenance) {
            case "Type of Appointment":

                tvTypeOfAppointment.setVisibility(View.VISIBLE);
                spinTypeOfAppointment.setVisibility(View.VISIBLE);

                break;
            case "Date of Appointment":

                tvDateOfAppointment.setVisibility(View.VISIBLE);
                spinDateOfAppointment.setVisibility(View.VISIBLE);

                break;
            case "Accept BPJS":
                tvAcceptBPJS.setVisibility(View.VISIBLE);
                spinAcceptBpjs.setVisibility(View.VISIBLE);

                break;
        }

        // Runs after all views are bound, since the response listener writes into them.
        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The queue and the dialog are dropped only when the activity is finishing: a pause that
        // comes back keeps a pending load or save, whose answer then closes the dialog.
        if (requestQueue != null && isFinishing()) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (isFinishing()) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        super.onPause();
    }
}
