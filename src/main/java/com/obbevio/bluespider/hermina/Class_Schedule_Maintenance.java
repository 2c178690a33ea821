/*
 * Lets the user view and change one maintenance setting of a schedule entry, in one of three
 * sections ("Type of Appointment", "Date of Appointment" or "Accept BPJS") chosen by the stored
 * getPref4() value. onCreate hides every input, shows only that section's spinner, then calls
 * GetDataMaster. GetDataMaster posts a "Get Maintenance" request, and the decrypted JSON reply
 * fills the section's spinners and text fields. The Save button runs submitForm, which checks the
 * visible section's required fields and posts "Update Maintenance" with the same getWhere* values.
 * Both requests share the requestQueue and loadingDialog fields, which each response and error
 * handler, onBackPressed and onDestroy stop, clear or dismiss, so every call starts from a fresh
 * queue.
 */
package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested listener and request classes are static and hold this activity in a field, reading
 * and writing its package-private views and adapters directly.
 */
public class Class_Schedule_Maintenance extends AppCompatActivity {
    /**
     * The three non-empty entries are the exact strings compared with getPref4() in onCreate,
     * submitForm, LoadResponseListener and SaveRequest, so changing one here breaks those matches.
     * The leading "" is position 0, which onCreate selects when the preference is unset.
     */
    private String[] arr_spin_maintenance = {"", "Type of Appointment","Date of Appointment","Accept BPJS"};

    /**
     * These texts are what LoadResponseListener matches the stored appointment_detail against.
     * TypeOfAppointmentSelectedListener shows the time input only for "Selected Time" and "Auto
     * Counter".
     */
    private String[] arr_spin_type_of_appointment = {"", "Selected Time", "Auto Counter", "Contact Call Center", "Contact Branch"};

    /**
     * Entry 0 is a single space, not an empty string. The type listener resets to it with
     * getPosition(" "), which gives 0, and SaveRequest then sends that space as
     * appointment_detail3.
     */
    private String[] arr_spin_message_appointment = {" ", "Call by Serial Number", "Call by Arrival", "Present it 30 minutes before registration schedule", "Present it 1 hour before registration schedule", "Blank message appointment"};

    /**
     * Only "Total Patient" reveals etTotalPatient, and only then does submitForm require it.
     */
    private String[] arr_spin_date_of_appointment = {"", "Do Not Practice", "Close Appointment", "Total Patient"};

    /**
     * Only "Yes" reveals the two BPJS text fields, and only then does submitForm require both.
     */
    private String[] arr_spin_accept_bpjs = {"", "Yes", "No"};

    private ArrayAdapter<String> adt_spin_maintenance;

    /**
     * Created when a request is sent and set back to null once its answer is handled, so a
     * non-null value marks a load or save still pending.
     */
    RequestQueue requestQueue;
    /**
     * Replaced on each GetDataMaster or submitForm call. It is built non-cancelable, so the user
     * can't dismiss it, and the handlers below close it.
     */
    SweetAlertDialog loadingDialog;
    private Button btnSave;

    TextInputLayout tilSelectedTime, tilTotalPatient, tilBpjsNumber, tilBpjsDetail;
    EditText etSelectedTime,etTotalPatient, etBpjsNumber, etBpjsDetail;

    TextView tvDateOfAppointment, tvSelectedTime;

    Spinner spinMaintenance, spinTypeOfAppointment, spinDateOfAppointment, spinAcceptBpjs, spinMessageAppointment;

    private TextView tvMaintenance, tvTypeOfAppointment, tvAcceptBPJS;

    ArrayAdapter<String> adtTypeOfAppointment, adtMessageAppointment, adtDateOfAppointment, adtAcceptBpjs;

    /**
     * Wraps MCrypt.encrypt and trims the result. Any exception is caught and "" is returned, so a
     * failed encryption gives an empty parameter value rather than an exception inside getParams.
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
     * On any exception this returns "", which is not a JSON array. new JSONArray then throws
     * JSONException, and the response listeners take their catch branches.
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
     * Shows the progress dialog, then posts the load request. The reply goes to
     * LoadResponseListener or LoadErrorListener, and both of them close the dialog and the queue.
     */
    private void GetDataMaster() {
        loadingDialog = new SweetAlertDialog(Class_Schedule_Maintenance.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Schedule_Maintenance.this, R.color.Hermina_Pink));
        loadingDialog.setTitleText(getString(R.string.prompt_information));
        loadingDialog.setContentText(getString(R.string.prompt_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // submitForm posts to the same URL; only the pmethod parameter tells a load from a save.
        String url = CommonUtil.SERVER_IP + "/Maintenance";
        StringRequest postRequest = new LoadRequest(Class_Schedule_Maintenance.this, Request.Method.POST, url,
                new LoadResponseListener(Class_Schedule_Maintenance.this),
                new LoadErrorListener(Class_Schedule_Maintenance.this));

        // Sets a timeout of 20 s, which is 20000 ms, with 0 retries, so a server slower than 20 s
        // goes straight to the error listener. The backoff multiplier only matters on a retry, so
        // it has no effect here.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is sent only when no queue exists. If a queue is still set, nothing is sent:
        // that queue is stopped and cleared instead, so the next call builds a new one.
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
     * The keyboard is forced visible only when the view really took focus; a false return from
     * requestFocus leaves the input mode unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates only the section named by getPref4() and stops at the first empty required field,
     * showing an error on its TextInputLayout. When the checks pass, it posts SaveRequest the same
     * way GetDataMaster posts its load.
     */
    final void submitForm() {
        // Errors from the previous attempt are cleared first, so a field fixed since then no
        // longer shows its message.
        tilTotalPatient.setError(null);
        tilTotalPatient.setErrorEnabled(false);

        tilBpjsNumber.setError(null);
        tilBpjsNumber.setErrorEnabled(false);

        tilBpjsDetail.setError(null);
        tilBpjsDetail.setErrorEnabled(false);

        // Example: in section "Date of Appointment" with "Total Patient" chosen and etTotalPatient
        // empty, the error shows and nothing is sent. With "Do Not Practice" chosen, the field is
        // not checked at all. Only an exact "" fails, so a value made of spaces passes.
        if ("Date of Appointment".equals(MyApplication.getInstance().getPrefManager().getPref4())) {
            if (spinDateOfAppointment.getSelectedItem().toString().equals("Total Patient")) {
                if (etTotalPatient.getText().toString().equals("")) {
                    tilTotalPatient.setErrorEnabled(true);
                    tilTotalPatient.setError(getString(R.string.prompt_error_text_field_three));
                    requestFocus(etTotalPatient);
                    return;
                }
            }
        }

        if ("Accept BPJS".equals(MyApplication.getInstance().getPrefManager().getPref4())) {
            // The number is checked before the detail, so when both are empty only the number's
            // error shows; the detail's error appears on a later tap once the number is filled.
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

        // Reached when the section's checks pass. It is also reached when the section has no
        // checks at all: "Type of Appointment", an unset preference or an unknown one.
        loadingDialog = new SweetAlertDialog(Class_Schedule_Maintenance.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Schedule_Maintenance.this, R.color.Hermina_Pink));
        loadingDialog.setTitleText(getString(R.string.prompt_information));
        loadingDialog.setContentText(getString(R.string.prompt_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String url = CommonUtil.SERVER_IP + "/Maintenance";
        StringRequest postRequest = new SaveRequest(Class_Schedule_Maintenance.this, Request.Method.POST, url,
                new SaveResponseListener(Class_Schedule_Maintenance.this),
                new SaveErrorListener(Class_Schedule_Maintenance.this));

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Follows the same pattern as GetDataMaster: while requestQueue is still set, this stops
        // that queue instead of sending the save.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Schedule_Maintenance.this);
            requestQueue.add(postRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same teardown as the handlers, a stopped and cleared queue and a dismissed
        // dialog, and then finishes with no confirmation.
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

        // The views must exist before GetDataMaster runs at the end, because its response writes
        // into them.
        setContentView(R.layout.activity_class__schedule__maintenance);

        // Each spinner gets an ArrayAdapter over its array before its listener is set. A Spinner
        // reports its selection once laid out, so each listener runs with the "" entry first,
        // hiding its dependent fields and clearing their text.
        tvMaintenance = (TextView) findViewById(R.id.tvMaintenance);
        spinMaintenance = (Spinner) findViewById(R.id.spinMaintenance);
        adt_spin_maintenance = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_maintenance);
        adt_spin_maintenance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMaintenance.setAdapter(adt_spin_maintenance);
        // getPref4() picks the section. A null value becomes "", because a switch on a null String
        // throws NullPointerException.
        String maintenance = MyApplication.getInstance().getPrefManager().getPref4();
        if (maintenance == null) {
            maintenance = "";
        }
        // spinMaintenance stays hidden but still carries the section, since SaveRequest sends its
        // selected text as ptype_of_maintenance.
        spinMaintenance.setSelection(adt_spin_maintenance.getPosition(maintenance));

        tvTypeOfAppointment = (TextView) findViewById(R.id.tvTypeOfAppointment);
        spinTypeOfAppointment = (Spinner) findViewById(R.id.spinTypeOfAppointment);
        adtTypeOfAppointment = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_type_of_appointment);
        adtTypeOfAppointment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTypeOfAppointment.setAdapter(adtTypeOfAppointment);
        spinTypeOfAppointment.setOnItemSelectedListener(new TypeOfAppointmentSelectedListener(Class_Schedule_Maintenance.this));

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
        spinDateOfAppointment.setOnItemSelectedListener(new DateOfAppointmentSelectedListener(Class_Schedule_Maintenance.this));

        tilTotalPatient = (TextInputLayout) findViewById(R.id.tilTotalPatient);
        etTotalPatient = (EditText) findViewById(R.id.etTotalPatient);

        tvAcceptBPJS = (TextView) findViewById(R.id.tvAcceptBPJS);
        spinAcceptBpjs = (Spinner) findViewById(R.id.spinAcceptBpjs);
        adtAcceptBpjs = new ArrayAdapter<String>(Class_Schedule_Maintenance.this, android.R.layout.simple_spinner_item, arr_spin_accept_bpjs);
        adtAcceptBpjs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinAcceptBpjs.setAdapter(adtAcceptBpjs);
        spinAcceptBpjs.setOnItemSelectedListener(new AcceptBpjsSelectedListener(Class_Schedule_Maintenance.this));

        tilBpjsNumber = (TextInputLayout) findViewById(R.id.tilBpjsNumber);
        etBpjsNumber = (EditText) findViewById(R.id.etBpjsNumber);
        tilBpjsDetail = (TextInputLayout) findViewById(R.id.tilBpjsDetail);
        etBpjsDetail = (EditText) findViewById(R.id.etBpjsDetail);

        btnSave = (Button) findViewById(R.id.btnSave);
        // The click listener is attached only if the layout has a btnSave view; otherwise no save
        // can be started.
        if (btnSave != null) {
            btnSave.setOnClickListener(new SaveClickListener(Class_Schedule_Maintenance.this));
        }

        // Everything starts hidden. The switch below reveals only the chosen section's label and
        // spinner, and the spinner listeners reveal the dependent inputs; spinMaintenance and
        // tvMaintenance are never shown.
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

        // An empty or unknown section matches no case, so every input stays hidden and only the
        // Save button remains.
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

        // Values are loaded only after the visibility is set, so the selections the response makes
        // fire listeners against a laid-out form.
        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
        // This teardown also runs after the OK buttons call finish(). Dismissing a dialog that is
        // still showing before the window goes away avoids Android's leaked-window error.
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

    /**
     * Shows the selected-time input and the message spinner only for "Selected Time" or "Auto
     * Counter". Any other entry, the blank entry or a null parent hides them, clears
     * etSelectedTime and resets the message to its " " entry, so a save for other types sends an
     * empty time and the blank message.
     */
    static class TypeOfAppointmentSelectedListener implements AdapterView.OnItemSelectedListener {

        private Class_Schedule_Maintenance activity;

        TypeOfAppointmentSelectedListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The checks use the selected item's text, not position, so they follow the array
            // entries exactly as written.
            if (parent != null) {
                if (!parent.getSelectedItem().toString().equals("")) {
                    if (parent.getSelectedItem().toString().equals("Selected Time")
                            || parent.getSelectedItem().toString().equals("Auto Counter")) {

                        activity.tilSelectedTime.setVisibility(View.VISIBLE);
                        activity.etSelectedTime.setVisibility(View.VISIBLE);
                        activity.tvSelectedTime.setVisibility(View.VISIBLE);
                        activity.spinMessageAppointment.setVisibility(View.VISIBLE);

                    } else {
                        activity.tilSelectedTime.setVisibility(View.GONE);
                        activity.etSelectedTime.setText("");
                        activity.etSelectedTime.setVisibility(View.GONE);
                        activity.tvSelectedTime.setVisibility(View.GONE);
                        activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
                        activity.spinMessageAppointment.setVisibility(View.GONE);
                    }
                } else {
                    activity.tilSelectedTime.setVisibility(View.GONE);
                    activity.etSelectedTime.setText("");
                    activity.etSelectedTime.setVisibility(View.GONE);
                    activity.tvSelectedTime.setVisibility(View.GONE);
                    activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
                    activity.spinMessageAppointment.setVisibility(View.GONE);
                }
            } else {
                activity.tilSelectedTime.setVisibility(View.GONE);
                activity.etSelectedTime.setText("");
                activity.etSelectedTime.setVisibility(View.GONE);
                activity.tvSelectedTime.setVisibility(View.GONE);
                activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(" "));
                activity.spinMessageAppointment.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows etTotalPatient only for "Total Patient". Example: typing 25 and then choosing "Close
     * Appointment" clears the field, so the save sends "" as appointment_detail2.
     */
    static class DateOfAppointmentSelectedListener implements AdapterView.OnItemSelectedListener {

        private Class_Schedule_Maintenance activity;

        DateOfAppointmentSelectedListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent != null) {
                if (!parent.getSelectedItem().toString().equals("")) {
                    if (parent.getSelectedItem().toString().equals("Total Patient")) {

                        activity.tilTotalPatient.setVisibility(View.VISIBLE);
                        activity.etTotalPatient.setVisibility(View.VISIBLE);

                    } else {
                        activity.tilTotalPatient.setVisibility(View.GONE);
                        activity.etTotalPatient.setText("");
                        activity.etTotalPatient.setVisibility(View.GONE);
                    }
                } else {
                    activity.tilTotalPatient.setVisibility(View.GONE);
                    activity.etTotalPatient.setText("");
                    activity.etTotalPatient.setVisibility(View.GONE);
                }
            } else {
                activity.tilTotalPatient.setVisibility(View.GONE);
                activity.etTotalPatient.setText("");
                activity.etTotalPatient.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows both BPJS inputs only for "Yes". Choosing "No" or the blank entry clears both, so
     * submitForm skips their checks and the save sends them empty.
     */
    static class AcceptBpjsSelectedListener implements AdapterView.OnItemSelectedListener {

        private Class_Schedule_Maintenance activity;

        AcceptBpjsSelectedListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent != null) {
                if (!parent.getSelectedItem().toString().equals("")) {
                    if (parent.getSelectedItem().toString().equals("Yes")) {

                        activity.tilBpjsNumber.setVisibility(View.VISIBLE);
                        activity.etBpjsNumber.setVisibility(View.VISIBLE);
                        activity.tilBpjsDetail.setVisibility(View.VISIBLE);
                        activity.etBpjsDetail.setVisibility(View.VISIBLE);

                    } else {
                        activity.tilBpjsNumber.setVisibility(View.GONE);
                        activity.etBpjsNumber.setText("");
                        activity.etBpjsNumber.setVisibility(View.GONE);
                        activity.tilBpjsDetail.setVisibility(View.GONE);
                        activity.etBpjsDetail.setText("");
                        activity.etBpjsDetail.setVisibility(View.GONE);
                    }
                } else {
                    activity.tilBpjsNumber.setVisibility(View.GONE);
                    activity.etBpjsNumber.setText("");
                    activity.etBpjsNumber.setVisibility(View.GONE);
                    activity.tilBpjsDetail.setVisibility(View.GONE);
                    activity.etBpjsDetail.setText("");
                    activity.etBpjsDetail.setVisibility(View.GONE);
                }
            } else {
                activity.tilBpjsNumber.setVisibility(View.GONE);
                activity.etBpjsNumber.setText("");
                activity.etBpjsNumber.setVisibility(View.GONE);
                activity.tilBpjsDetail.setVisibility(View.GONE);
                activity.etBpjsDetail.setText("");
                activity.etBpjsDetail.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Routes a Save tap to submitForm, which does the validation and the sending.
     */
    static class SaveClickListener implements View.OnClickListener {

        private Class_Schedule_Maintenance activity;

        SaveClickListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submitForm();
        }
    }

    /**
     * Turns the decrypted reply into field values for the current section, then closes the queue
     * and the dialog. A parse failure or a missing key ends instead in a "Load Data Failed" alert
     * whose OK closes the screen.
     */
    static class LoadResponseListener implements Response.Listener<String> {

        final Class_Schedule_Maintenance activity;

        LoadResponseListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // Strip the SOAP string wrapper around the encrypted payload
            String re1 = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","");
            String re2 = re1.replace("</string>","");
            // A reply that fails to decrypt becomes "", which sends control to the catch block
            // below.
            String jsonString = (activity.Decrypt(re2).trim());

            try {
                JSONArray array = new JSONArray(jsonString);
                // Every row is applied in turn, so with several rows the last one's values remain.
                // An empty array changes nothing and just closes the dialog.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);

                    // an unset (null) preference matches no section
                    switch (String.valueOf(MyApplication.getInstance().getPrefManager().getPref4())) {
                        case "Type of Appointment":

                            // getString throws JSONException when a key is missing, which sends
                            // the whole load to the failure alert. The spinner position comes from
                            // an exact text match against the array entries.
                            activity.spinTypeOfAppointment.setSelection(activity.adtTypeOfAppointment.getPosition(row.getString("appointment_detail")));
                            // If the stored type is neither "Selected Time" nor "Auto Counter",
                            // the listener fired by the selection above hides this field and
                            // clears the text again.
                            activity.etSelectedTime.setText(row.getString("appointment_detail2"));
                            activity.spinMessageAppointment.setSelection(activity.adtMessageAppointment.getPosition(row.getString("appointment_detail3")));

                            break;
                        case "Date of Appointment":
                            // Setting "Total Patient" here fires
                            // DateOfAppointmentSelectedListener, which makes the count written on
                            // the next line visible.
                            activity.spinDateOfAppointment.setSelection(activity.adtDateOfAppointment.getPosition(row.getString("appointment_detail")));
                            activity.etTotalPatient.setText(row.getString("appointment_detail2"));

                            break;
                        case "Accept BPJS":
                            // Setting "Yes" fires AcceptBpjsSelectedListener, which reveals the
                            // two BPJS fields filled below.
                            activity.spinAcceptBpjs.setSelection(activity.adtAcceptBpjs.getPosition(row.getString("appointment_detail")));
                            activity.etBpjsNumber.setText(row.getString("appointment_detail2"));
                            activity.etBpjsDetail.setText(row.getString("appointment_detail3"));

                            break;
                    }
                }

                // Teardown on success: the queue is stopped and set to null, so a later submitForm
                // builds a new queue and really sends.
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }

                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }

                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

                // OK finishes the activity through LoadFailedOkListener, which ends onDestroy's
                // cleanup path.
                new AlertDialog.Builder(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.prompt_information)
                        .setMessage("Load Data Failed")
                        .setPositiveButton(R.string.prompt_ok, new LoadFailedOkListener(this))
                        .show();
            }
        }
    }

    /**
     * Reaches the activity through the response listener's activity field and finishes it.
     */
    static class LoadFailedOkListener implements DialogInterface.OnClickListener {

        private LoadResponseListener responseListener;

        LoadFailedOkListener(LoadResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            responseListener.activity.finish();
        }
    }

    /**
     * Any Volley error lands here, including the 20 s timeout with no retry. After the teardown it
     * shows "Connection Error", and OK finishes the screen, whereas a save error leaves the form
     * open.
     */
    static class LoadErrorListener implements Response.ErrorListener {

        final Class_Schedule_Maintenance activity;

        LoadErrorListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }

            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.prompt_information)
                    .setMessage("Connection Error")
                    .setPositiveButton(R.string.prompt_ok, new LoadErrorOkListener(this))
                    .show();
        }
    }

    /**
     * Finishes the activity reached through the error listener's activity field.
     */
    static class LoadErrorOkListener implements DialogInterface.OnClickListener {

        private LoadErrorListener errorListener;

        LoadErrorOkListener(LoadErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            errorListener.activity.finish();
        }
    }

    /**
     * Builds the "Get Maintenance" form body. Every value goes through Encrypt except pgcm_id and
     * the three detail fields, which are sent as plain empty strings.
     */
    static class LoadRequest extends StringRequest {

        private Class_Schedule_Maintenance activity;

        LoadRequest(Class_Schedule_Maintenance c, int iMethod, String sUrl,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
            // Always sent as POST, whatever method is passed in
            super(Request.Method.POST, sUrl, listener, errorListener);

            this.activity = c;
        }

        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("KEY", activity.Encrypt("API_KEY_PLACEHOLDER"));
            params.put("pmethod", activity.Encrypt("Get Maintenance"));
            // If getUser() returns null, calling getEmail on it throws NullPointerException while
            // the body is built.
            params.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            params.put("pdevice", activity.Encrypt("android"));
            params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
            params.put("pversion", activity.Encrypt("2.0"));

            // The load names its section from the preference directly; the save reads it from the
            // hidden spinMaintenance.
            params.put("ptype_of_maintenance", activity.Encrypt(MyApplication.getInstance().getPrefManager().getPref4()));
            params.put("pappointment_detail", "");
            params.put("pappointment_detail2", "");
            params.put("pappointment_detail3", "");
            params.put("pbranch", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
            params.put("pdokter_id", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
            params.put("pPoliklinik_ID", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
            params.put("phari", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere9()));
            params.put("pschedule_date", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
            params.put("pshift", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));

            return params;
        }
    }

    /**
     * Takes "result" from the decrypted rows. "success" shows the success alert, and any other
     * text is itself shown as the message; OK on either alert finishes the screen.
     */
    static class SaveResponseListener implements Response.Listener<String> {

        final Class_Schedule_Maintenance activity;

        SaveResponseListener(Class_Schedule_Maintenance activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            String result = "";

            // Strip the SOAP string wrapper around the encrypted payload
            String re1 = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","");
            String re2 = re1.replace("</string>","");
            String jsonString = (activity.Decrypt(re2).trim());

            try {
                JSONArray array = new JSONArray(jsonString);
                // The last row's result wins. With an empty array, result stays "" and the else
                // branch shows an alert with an empty message.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);

                    result = row.getString("result").trim();
                }

                // The match is exact and case-sensitive after trimming, so "Success" takes the
                // else branch and is shown as the message.
                if (result.equals("success")) {
                    if (activity.requestQueue != null) {
                        activity.requestQueue.cancelAll(this);
                        activity.requestQueue.stop();
                        activity.requestQueue = null;
                    }

                    if (activity.loadingDialog != null) {
                        if (activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }

                    new AlertDialog.Builder(activity)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(R.string.prompt_information)
                            .setMessage(R.string.prompt_success)
                            .setPositiveButton(R.string.prompt_ok, new SaveSuccessOkListener(this))
                            .show();
                } else {
                    if (activity.requestQueue != null) {
                        activity.requestQueue.cancelAll(this);
                        activity.requestQueue.stop();
                        activity.requestQueue = null;
                    }

                    if (activity.loadingDialog != null) {
                        if (activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }

                    // The server's text is shown verbatim; for example, a result of "failed" shows
                    // just that word.
                    new AlertDialog.Builder(activity)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(R.string.prompt_information)
                            .setMessage(result)
                            .setPositiveButton(R.string.prompt_ok, new SaveFailedOkListener(this))
                            .show();
                }
            } catch (JSONException e) {
                // Bad JSON or a missing "result" key closes the progress dialog and says the save
                // failed. The screen stays open with what was entered.
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }

                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

                new AlertDialog.Builder(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.prompt_information)
                        .setMessage("Save Data Failed")
                        .setPositiveButton(R.string.prompt_ok, null)
                        .show();
            }
        }
    }

    /**
     * Finishes the activity after a confirmed save, which leads to onDestroy's teardown.
     */
    static class SaveSuccessOkListener implements DialogInterface.OnClickListener {

        private SaveResponseListener responseListener;

        SaveSuccessOkListener(SaveResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            responseListener.activity.finish();
        }
    }

    /**
     * This also finishes the screen, so after a refusal from the server the entered values are not
     * kept. The JSON-failure and network-error paths, by contrast, leave the form open.
     */
    static class SaveFailedOkListener implements DialogInterface.OnClickListener {

        private SaveResponseListener responseListener;

        SaveFailedOkListener(SaveResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            responseListener.activity.finish();
        }
    }

    /**
     * Save failure. Drops the queue and the progress dialog, then shows "Connection Error"; the screen
     * stays open with what was entered, and because requestQueue is null again, the next submit builds
     * a new queue.
     */
    static class SaveErrorListener implements Response.ErrorListener {

        private Class_Schedule_Maintenance activity;

        SaveErrorListener(Class_Schedule_Maintenance c) {
            this.activity = c;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }

            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            // A null button listener just closes the alert, leaving the form as it was.
            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.prompt_information)
                    .setMessage("Connection Error")
                    .setPositiveButton(R.string.prompt_ok, null)
                    .show();
        }
    }

    /**
     * Builds the "Update Maintenance" body. The section's spinner text and inputs go as
     * pappointment_detail, detail2 and detail3, read from the views when Volley asks for the
     * params.
     */
    static class SaveRequest extends StringRequest {

        private Class_Schedule_Maintenance activity;

        SaveRequest(Class_Schedule_Maintenance c, int iMethod, String sUrl,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
            // Always sent as POST, whatever method is passed in
            super(Request.Method.POST, sUrl, listener, errorListener);

            this.activity = c;
        }

        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("KEY", activity.Encrypt("API_KEY_PLACEHOLDER"));
            params.put("pmethod", activity.Encrypt("Update Maintenance"));
            params.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            params.put("pdevice", activity.Encrypt("android"));
            params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
            params.put("pversion", activity.Encrypt("2.0"));

            // Reads the hidden spinMaintenance, whose selection onCreate set from getPref4().
            params.put("ptype_of_maintenance", activity.Encrypt(activity.spinMaintenance.getSelectedItem().toString()));

            // an unset (null) preference matches no section and sends no details
            switch (String.valueOf(MyApplication.getInstance().getPrefManager().getPref4())) {
                case "Type of Appointment":

                    // The message spinner's " " entry is sent as a space when no message was
                    // chosen.
                    params.put("pappointment_detail", activity.Encrypt(activity.spinTypeOfAppointment.getSelectedItem().toString()));
                    params.put("pappointment_detail2", activity.Encrypt(activity.etSelectedTime.getText().toString()));
                    params.put("pappointment_detail3", activity.Encrypt(activity.spinMessageAppointment.getSelectedItem().toString()));

                    break;
                case "Date of Appointment":

                    // The field is empty here unless "Total Patient" is chosen, because
                    // DateOfAppointmentSelectedListener clears it for every other entry.
                    params.put("pappointment_detail", activity.Encrypt(activity.spinDateOfAppointment.getSelectedItem().toString()));
                    params.put("pappointment_detail2", activity.Encrypt(activity.etTotalPatient.getText().toString()));
                    // This section has no third value, so an encrypted empty string fills the
                    // parameter.
                    params.put("pappointment_detail3", activity.Encrypt(""));

                    activity.tvDateOfAppointment.setVisibility(View.VISIBLE);
                    activity.spinDateOfAppointment.setVisibility(View.VISIBLE);

                    break;
                case "Accept BPJS":

                    // Both text fields are empty unless "Yes" is chosen, because
                    // AcceptBpjsSelectedListener clears them for every other entry.
                    params.put("pappointment_detail", activity.Encrypt(activity.spinAcceptBpjs.getSelectedItem().toString()));
                    params.put("pappointment_detail2", activity.Encrypt(activity.etBpjsNumber.getText().toString()));
                    params.put("pappointment_detail3", activity.Encrypt(activity.etBpjsDetail.getText().toString()));

                    break;
            }

            // Uses the same six getWhere values under the same names as LoadRequest, so the load
            // and the save send matching context fields.
            params.put("pbranch", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
            params.put("pdokter_id", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
            params.put("pPoliklinik_ID", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
            params.put("phari", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere9()));
            params.put("pschedule_date", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
            params.put("pshift", activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));

            return params;
        }
    }
}
