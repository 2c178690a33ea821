/*
 * Lets the user either look up an existing patient by MRID or open Class_Add_Patient_New_Detail
 * for a new one, then saves the chosen patient to the server. The search button calls SearchData,
 * which posts the MRID and fills a name spinner from the decrypted JSON array it gets back.
 * Picking a name copies that record's address, sex and branch into read-only fields and stores its
 * cust_appid in the preference manager. The save button runs submitForm, which validates the form,
 * posts every field through Encrypt and closes the screen with RESULT_OK once the server answers
 * success. patientArray and the spinner list share positions, and requestQueue is shared by the
 * search and the lifecycle callbacks that cancel it.
 */
package com.obbevio.bluespider.hermina;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Add_Patient extends AppCompatActivity {
    /**
     * Kept as a field so the "X" action listener built inside SnackbarMessage can reach the
     * snackbar it belongs to and dismiss it.
     */
    Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutFullName, inputLayoutDOB
    ,input_layout_reg_asuransi_companyname,input_layout_reg_asuransi_patientname,input_layout_reg_asuransi_dob
    ,input_layout_reg_asuransi_membershipnumber,input_layout_reg_asuransi_policynumber;
    TextInputLayout inputLayoutPayment;
    Button btnSearch;
    Spinner spinner_name,spinnerPayment;
    EditText tvPayment,inputMRID, inputName, inputAddress, inputBranch, inputFullName, inputDOB,inputPhone
            ,inputCompanyName,inputPatientName,inputInsuranceDob,inputPolicyNumber,inputMembershipNumber;
    /**
     * Holds the search queue only; it is non-null while a search may be pending and is set back to
     * null by the response handlers, onBackPressed, onPause and onDestroy.
     */
    RequestQueue requestQueue;
    RadioGroup rg_reg_sex,rgBloodGroup,rgInsuranceSex;
    /**
     * Adapter over arr_spin_payment for spinnerPayment; its selected text is mirrored into
     * tvPayment, which the rest of the class reads.
     */
    private ArrayAdapter<String> adt_spin_payment;
    SweetAlertDialog progressDialog;
    RelativeLayout rl_data,rl_asuransi;
    LinearLayout tlNotMeSave;
    /**
     * Last search result; index j here is the same index j in arrayList, so a spinner position can
     * be used directly with getJSONObject(position).
     */
    JSONArray patientArray;
    /**
     * Display names for spinner_name, rebuilt as a new list by the search button before each
     * SearchData call and filled in the same order as patientArray.
     */
    ArrayList<String> arrayList;
    /**
     * The empty first entry makes the spinner start with no payment type chosen; "Asuransi" is the
     * one value the code compares against to show and validate the insurance section.
     */
    private   String[] arr_spin_payment = { "", "Pribadi", "Asuransi", "BPJS"};
    TextInputLayout inputLayoutMRID,inputLayoutName;

    /**
     * Passes Data to MCrypt.decrypt and trims the result; any exception, including one from a null
     * Data, is swallowed and turned into an empty string, so callers get "" instead of a failure
     * and then fail JSON parsing on it.
     */
    final String Decrypt(String Data){
        String temp;
        MCrypt mcrypt = new MCrypt();
        try {
            temp = (mcrypt.decrypt(Data).trim());
        }catch (Exception ex){
            temp = "";
        }
        return temp;
    }

    /**
     * An empty input returns "" without calling MCrypt; a null input throws at str.equals, which
     * the catch absorbs, so it also returns "". Any exception from encrypt likewise leaves the
     * empty string.
     */
    final String Encrypt(String str){
        String enkripsi = "";
        try {
            if(!str.equals(""))
            {
                enkripsi = (new MCrypt().encrypt(str).trim());
            }
        }
        catch(Exception ex){
        }
        return enkripsi;
    }


    /**
     * Looks up patients for the entered MRID. Returns at once if validateMRID fails; otherwise
     * shows a non-cancelable progress dialog, posts the request and, on a JSON array answer, fills
     * arrayList and spinner_name and reveals the name field. Callers must set arrayList to a new
     * list first, as the search button does, since the response handler appends to it.
     */
    final void SearchData() {
        if (!validateMRID()) {
            return;
        }

        // Stored in the progressDialog field, not a local, so onBackPressed, onPause and onDestroy
        // can dismiss it if the user leaves before the answer arrives.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.app_name));
        progressDialog.setContentText(getString(R.string.check));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URL = CommonUtil.SERVER_IP+"/Get_Master_Data";

        // Captured as a final local before the request is built because getParams runs later on
        // Volley's side and must send the MRID as it was when the search started.
        final String temp_MRID = inputMRID.getText().toString().trim();

        StringRequest sr = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server wraps its payload in an XML declaration and a string element;
                        // both wrappers are removed before decryption, and the replace calls only
                        // match if the declaration is followed exactly by a CRLF.
                        String masterResult = response.trim();
                        masterResult = masterResult.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                "<string xmlns=\"http://tempuri.org/\">","");
                        masterResult = masterResult.replace("</string>","");
                        masterResult = Decrypt(masterResult).trim();

                        //kalau berhasil cari master pasien, tampilkan nama patient
                        try {
                            // A reply that is not a JSON array lands in the catch below, where the
                            // decrypted text itself is shown to the user as the error message.
                            patientArray = new JSONArray(masterResult);

                            for(int j=0;j<patientArray.length();j++){
                                JSONObject data = patientArray.getJSONObject(j);
                                // The server row named "Choose Pasien" is shown with the localized
                                // choose_pasien text instead; btnSave compares against that same
                                // text to block saving while the placeholder is selected.
                                if(data.getString("nm_pasien").equals("Choose Pasien")){
                                    arrayList.add(getString(R.string.choose_pasien));
                                }else {
                                    arrayList.add(data.getString("nm_pasien"));
                                }
                            }
                            // Items keep the order of patientArray, so position 0 in the spinner
                            // is element 0 of the array.
                            spinner_name.setAdapter(new ArrayAdapter<String>(Class_Add_Patient.this,
                                    android.R.layout.simple_spinner_dropdown_item, arrayList));

                            inputLayoutName.setVisibility(View.VISIBLE);

                            // Each outcome clears the queue and the dialog the same way, so a
                            // later SearchData call finds requestQueue null and sends its request.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue = null;
                            }

                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue = null;
                            }

                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            SnackbarMessage(masterResult);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue = null;
                }

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Network failures and timeouts show only this generic text; the VolleyError
                // details are not shown.
                SnackbarMessage("Connection Error");
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY",Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod",Encrypt("Cek master Pasien untuk mobile pasien new"));
                params.put("pemail",Encrypt(" "));
                params.put("pdevice",Encrypt("android"));
                params.put("pgcm_id",Encrypt(" "));
                params.put("pversion",Encrypt("2.0"));
                params.put("pwhere1",Encrypt(temp_MRID));
                params.put("pwhere2",Encrypt(" "));
                params.put("pwhere3","");
                params.put("pwhere4","");
                params.put("pwhere5","");
                params.put("pwhere6","");
                params.put("pwhere7","");
                params.put("pwhere8","");
                return params;
           }
        };
        // One attempt with a 20 second timeout: TimeUnit turns 20 seconds into 20000 ms, and 0
        // retries means no resend after a timeout.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued only when no queue exists; when one is still held, this call
        // cancels and drops it and sends nothing, so the next tap after that starts from a null
        // queue and sends.
        if(requestQueue == null){
            requestQueue =  Volley.newRequestQueue(this);
            requestQueue.add(sr);
        }else {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
    }

    /**
     * Shows Message for Snackbar.LENGTH_LONG on the coordinator layout with an "X" action that
     * dismisses it early; each call replaces the snackbar field.
     */
    final void SnackbarMessage(String Message){
        snackbar = Snackbar
                .make(coordinatorLayout, Message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { snackbar.dismiss();}
                });
        // Changing action button text color
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorReject));
        // Changing background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Checks a date string by parsing it and formatting the result back, accepting it only if the
     * text is unchanged. With "dd-MM-yyyy", "05-03-2020" passes; "31-02-2020" parses leniently to
     * 02-03-2020 and fails the comparison, and "5-3-2020" fails because it comes back as
     * "05-03-2020".
     */
    public static boolean isDateValid(String date, String format)
    {
        try {
            // Locale.UK fixes the digits and calendar used for both parse and format, so the round
            // trip does not depend on the device locale.
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.UK);
            if (df.format(df.parse(date)).equals(date))
                return true;
            else
                return false;
        } catch (ParseException exception) {
            return false;
        }
    }

    /**
     * Moves focus to view and, only when the focus request succeeds, asks the window to keep the
     * soft keyboard visible.
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates in order name, DOB and, when payment is "Asuransi", company name, policy number
     * and membership number, stopping at the first failure so only that field shows its error.
     * When all pass it posts the full patient record with pmethod "Create new" and, on a "success"
     * result, returns RESULT_OK to the caller and finishes.
     */
    final void submitForm()
    {
        //validasi detail pasien
        if (!validateName()) {
            return;
        }

        if (!validateDOB()) {
            return;
        }
        // The insurance fields are required only for the "Asuransi" payment type; for the other
        // types they are skipped here but still sent with whatever text they hold.
        if(tvPayment.getText().toString().equals("Asuransi")){
            if (!validate_companyname()) {
                return;
            }
            if (!validate_policynumber()) {
                return;
            }
            if (!validate_membershipnumber()) {
                return;
            }
        }

        //krn sudah valid semua data, maka save data pasien
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.setTitleText(getString(R.string.app_name));
        dialog.setContentText(getString(R.string.check));
        dialog.setCancelable(false);
        dialog.show();

        String URL = CommonUtil.SERVER_IP+"/Create_Update_Mobile_Pasien_New2";

        // All form values are read once into finals here, so the request body reflects the form at
        // the moment of the tap even if fields change while the request is queued.
        final String temp_MRID = inputMRID.getText().toString().trim();
        final String temp_address = inputAddress.getText().toString().trim();
        final String temp_Branch = inputBranch.getText().toString().trim();
        final String temp_patientFullName = inputFullName.getText().toString().trim();
        final String temp_dob = inputDOB.getText().toString().trim();
        final String temp_phone = inputPhone.getText().toString().trim();
        final String temp_patientPayment = tvPayment.getText().toString().trim();
        // This is the cust_appid stored by the name spinner when a patient was picked, and it is
        // sent as pEmailPasien.
        final String temp_customerEmail = MyApplication.getInstance().getPrefManager().getWhere11().trim();

        StringRequest sr = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String registerResult = response.trim();
                        String msg = "";
                        registerResult = registerResult.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                "<string xmlns=\"http://tempuri.org/\">","");
                        registerResult = registerResult.replace("</string>","");
                        registerResult = Decrypt(registerResult).trim();

                        try {
                            // Each element overwrites msg, so only the last element's "result"
                            // decides the outcome; an empty array leaves msg as "", which is not
                            // "success" and shows an empty snackbar.
                            JSONArray reg = new JSONArray(registerResult);

                            for(int j=0;j<reg.length();j++){
                                JSONObject data = reg.getJSONObject(j);
                                msg = data.getString("result").trim();
                            }
                            // Any result text other than exactly "success" is shown to the user
                            // and the screen stays open for another try.
                            if (!msg.equals("success")) {
                                dialog.dismiss();
                                SnackbarMessage(msg);
                            } else {
                                Intent returnIntent = new Intent();
                                // RESULT_OK with an empty intent is what the calling screen
                                // receives; onActivityResult sends the same result when the
                                // new-patient screen succeeds.
                                setResult(Activity.RESULT_OK, returnIntent);

                                dialog.dismiss();
                                finish();
                            }

                        } catch (JSONException e) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                SnackbarMessage("Connection Error");
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY",Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod",Encrypt("Create new"));
                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice",Encrypt("android"));
                params.put("pgcm_id",MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion",Encrypt("2.0"));
                params.put("pidpasien",Encrypt(""));
                params.put("pmrid",Encrypt(temp_MRID));
                params.put("pnoid",Encrypt(""));
                params.put("pname",Encrypt(temp_patientFullName));
                params.put("pTempatLahirPasien",Encrypt(""));
                params.put("pdob",Encrypt(temp_dob));
                // Sex comes from rg_reg_sex, which the user cannot change and which the name
                // spinner sets from the server record; when neither button is checked an encrypted
                // single space is sent.
                if (rg_reg_sex.getCheckedRadioButtonId() == R.id.rb_reg_male) {
                    params.put("pJenisKelaminPasien",Encrypt(getString(R.string.male)));
                } else if (rg_reg_sex.getCheckedRadioButtonId() == R.id.rb_reg_female) {
                    params.put("pJenisKelaminPasien",Encrypt(getString(R.string.female)));
                } else {
                    params.put("pJenisKelaminPasien",Encrypt(" "));
                }
                // This parameter carries the company-name field's text as it stands.
                params.put("pWargaNegaraPasien",Encrypt(inputCompanyName.getText().toString().trim()));
                // Defaults to a single space when no blood group button is checked, or when a
                // button other than rbA, rbB and rbO is checked.
                String bloodgroup = " ";
                if (rgBloodGroup.getCheckedRadioButtonId() == R.id.rbA) {
                    bloodgroup = getString(R.string.blood_a);
                }else if (rgBloodGroup.getCheckedRadioButtonId() == R.id.rbB) {
                    bloodgroup = getString(R.string.blood_b);
                }
                else if (rgBloodGroup.getCheckedRadioButtonId() == R.id.rbO) {
                    bloodgroup = getString(R.string.blood_o);
                }
                params.put("pGolonganDarahPasien",Encrypt(bloodgroup));
                // pAgamaPasien carries the policy number text and pPendidikanPasien the membership
                // number text.
                params.put("pAgamaPasien",Encrypt(inputPolicyNumber.getText().toString().trim()));
                params.put("pPendidikanPasien",Encrypt(inputMembershipNumber.getText().toString().trim()));
                params.put("pPekerjaanPasien",Encrypt(""));
                params.put("pTlpKantorPasien",Encrypt(""));
                params.put("pEmailKantor",Encrypt(""));
                params.put("pAlamatPasien",Encrypt(temp_address));
                params.put("pKelurahanPasien",Encrypt(""));
                params.put("pKecamatanPasien",Encrypt(""));
                params.put("pKabupatenPasien",Encrypt(""));
                params.put("pProvinsiPasien",Encrypt(""));
                params.put("pTelpPasien",Encrypt(""));
                params.put("pHP1",Encrypt(temp_phone));
                params.put("pHP2",Encrypt(""));
                params.put("pEmailPasien",Encrypt(temp_customerEmail));
                params.put("pStatusPernikahan",Encrypt(""));
                params.put("pNamaIstriatausuami",Encrypt(""));
                params.put("pNamaAyah",Encrypt(""));
                params.put("pNamaIbu",Encrypt(""));
                params.put("pNoIDEcon",Encrypt(""));
                params.put("pNamaEcon",Encrypt(""));
                params.put("pRelasi",Encrypt(""));
                params.put("pTempatLahir",Encrypt(""));
                params.put("pTanggalLahirEcon",Encrypt(""));
                params.put("pAlamatEcon",Encrypt(""));
                params.put("pTeleponRumahEcon",Encrypt(""));
                params.put("pHP1Econ",Encrypt(""));
                params.put("pHP2Econ",Encrypt(""));
                params.put("pPendidikanEcon",Encrypt(""));
                params.put("pPekerjaanEcon",Encrypt(""));
                params.put("pJenisPembayaran",Encrypt(temp_patientPayment));
                params.put("pKodeCabangVisit",Encrypt(""));
                params.put("pCabangVisit",Encrypt(temp_Branch));
                params.put("pchangeprofile_date",Encrypt(""));
                params.put("pphoto",Encrypt(""));
                return params;
            }
        };
        // Same single-attempt, 20 second policy as the search request.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through a new queue that is not stored in requestQueue.
        Volley.newRequestQueue(this).add(sr);
    }


    /**
     * An empty DOB gets err_msg_dob; a non-empty one must survive the dd-MM-yyyy round trip in
     * isDateValid or it gets err_msg_date. Unlike the other validators it does not move focus to
     * the field.
     */
    final boolean validateDOB() {
        if (inputDOB.getText().toString().trim().isEmpty() == true) {
            inputLayoutDOB.setErrorEnabled(true);
            inputLayoutDOB.setError(getString(R.string.err_msg_dob));
            return false;
        } else {
            if (isDateValid(inputDOB.getText().toString().trim(), "dd-MM-yyyy") == false) {
                inputLayoutDOB.setErrorEnabled(true);
                inputLayoutDOB.setError(getString(R.string.err_msg_date));
                return false;
            }
            inputLayoutDOB.setError(null);
            inputLayoutDOB.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Rejects an MRID that is empty after trimming, shows err_msg_mrid and moves focus to the
     * field; otherwise clears the error so a fixed field stops showing it.
     */
    final boolean validateMRID() {
        if (inputMRID.getText().toString().trim().isEmpty()) {
            inputLayoutMRID.setErrorEnabled(true);
            inputLayoutMRID.setError(getString(R.string.err_msg_mrid));
            requestFocus(inputMRID);
            return false;
        } else {
            inputLayoutMRID.setError(null);
            inputLayoutMRID.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Checks the full name field that the user types, not the read-only name filled from the
     * spinner.
     */
    final boolean validateName() {
        if (inputFullName.getText().toString().trim().isEmpty()) {
            inputLayoutFullName.setErrorEnabled(true);
            inputLayoutFullName.setError(getString(R.string.err_msg_name));
            requestFocus(inputFullName);
            return false;
        } else {
            inputLayoutFullName.setError(null);
            inputLayoutFullName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Used only on the "Asuransi" path of submitForm; empty company name gets company_name_error
     * and focus.
     */
    private boolean validate_companyname() {

        if (inputCompanyName.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_companyname.setErrorEnabled(true);
            input_layout_reg_asuransi_companyname.setError(getString(R.string.company_name_error));
            requestFocus(inputCompanyName);
            return false;
        } else {
            input_layout_reg_asuransi_companyname.setError(null);
            input_layout_reg_asuransi_companyname.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Same rule for the membership number, with membership_no_error.
     */
    private boolean validate_membershipnumber() {

        if (inputMembershipNumber.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_membershipnumber.setErrorEnabled(true);
            input_layout_reg_asuransi_membershipnumber.setError(getString(R.string.membership_no_error));
            requestFocus(inputMembershipNumber);
            return false;
        } else {
            input_layout_reg_asuransi_membershipnumber.setError(null);
            input_layout_reg_asuransi_membershipnumber.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Same rule for the policy number, with policy_no_error.
     */
    private boolean validate_policynumber() {

        if (inputPolicyNumber.getText().toString().trim().isEmpty()) {
            input_layout_reg_asuransi_policynumber.setErrorEnabled(true);
            input_layout_reg_asuransi_policynumber.setError(getString(R.string.policy_no_error));
            requestFocus(inputPolicyNumber);
            return false;
        } else {
            input_layout_reg_asuransi_policynumber.setError(null);
            input_layout_reg_asuransi_policynumber.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Static, so it holds the activity only through the patient reference passed in; one instance
     * is attached per watched field and runs a validator after each edit.
     */
    static class MyTextWatcher implements TextWatcher {

        private View view;
        private Class_Add_Patient patient;

        private MyTextWatcher(Class_Add_Patient patient,View view) {
            this.patient = patient;
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Only the DOB and MRID ids have a case; instances attached to the phone, company
            // name, policy number and membership number fields match no case and do nothing.
            switch (view.getId()) {
                case R.id.input_reg_DOB:
                    patient.validateDOB();
                    break;
                case R.id.input_reg_mrid:
                    patient.validateMRID();
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_regist);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(toolbar != null){
            // Setting toolbar navigation icon
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Toolbar navigation icon back button click listener
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Choosing the MRID path shows the MRID field and search button again and clears every
        // value taken from an earlier search.
        RadioButton rb_registPatient_MRID = (RadioButton) findViewById(R.id.rb_registPatient_MRID);
        rb_registPatient_MRID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //status reg area
                inputLayoutMRID.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                inputMRID.setEnabled(true);
                //status reg area
                inputName.setText("");
                inputAddress.setText("");
                inputBranch.setText("");
                inputFullName.setText("");
                inputPhone.setText("");
                tvPayment.setText("");
                //visibility
                inputLayoutName.setVisibility(View.INVISIBLE);
                rl_data.setVisibility(View.INVISIBLE);
                tlNotMeSave.setVisibility(View.INVISIBLE);
            }
        });

        // Choosing a new patient hides the MRID search, clears the form and stores "Create new"
        // and an empty where10 in the preference manager before opening the detail screen, whose
        // result arrives in onActivityResult with request code 1.
        RadioButton rb_registPatient_NewPatient= (RadioButton) findViewById(R.id.rb_registPatient_NewPatient);
        rb_registPatient_NewPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //status reg area
                inputLayoutMRID.setVisibility(View.INVISIBLE);
                btnSearch.setVisibility(View.INVISIBLE);
                inputMRID.setEnabled(false);
                //status reg area
                inputName.setText("");
                inputAddress.setText("");
                inputBranch.setText("");
                inputFullName.setText("");
                inputPhone.setText("");
                tvPayment.setText("");
                //visibility
                inputLayoutName.setVisibility(View.INVISIBLE);
                rl_data.setVisibility(View.INVISIBLE);
                tlNotMeSave.setVisibility(View.INVISIBLE);

                MyApplication.getInstance().getPrefManager().addMethod2("Create new");
                MyApplication.getInstance().getPrefManager().addWhere10("");

                Intent i_mrid_false = new Intent(Class_Add_Patient.this,Class_Add_Patient_New_Detail.class);
                startActivityForResult(i_mrid_false, 1);
            }
        });

        inputLayoutMRID = (TextInputLayout) findViewById(R.id.input_reg_mrid_layout);
        inputMRID = (EditText) findViewById(R.id.input_reg_mrid);
        inputMRID.addTextChangedListener(new MyTextWatcher(Class_Add_Patient.this ,inputMRID));

        btnSearch = (Button) findViewById(R.id.btn_reg_search);
        if(btnSearch != null){
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_data.setVisibility(View.INVISIBLE);
                    // A fresh list per search keeps names from an earlier search out of the new
                    // spinner.
                    arrayList = new ArrayList<>();
                    SearchData();
                }

            });
        }

        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        rl_data.setVisibility(View.INVISIBLE);
        spinner_name = findViewById(R.id.spinner_name);
        // Fills the form from patientArray at the same position as the chosen name, then locks the
        // MRID and shows the data area and the not-me/save buttons. Each field has its own try, so
        // a record missing one key still fills the others.
        spinner_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                inputName.setText(parent.getSelectedItem().toString());

                inputLayoutName.setError(null);
                inputLayoutName.setErrorEnabled(false);

                try {
                    inputAddress.setText(patientArray.getJSONObject(position).getString("alamat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // "L" checks the first button of rg_reg_sex and "P" the second; any other
                    // value leaves the group as it was. Checking a button also triggers the
                    // listener that mirrors it into rgInsuranceSex.
                    if(patientArray.getJSONObject(position).getString("j_kelamin").trim().equals("L")){
                        ((RadioButton) rg_reg_sex.getChildAt(0)).setChecked(true);
                    }
                    if(patientArray.getJSONObject(position).getString("j_kelamin").trim().equals("P")){
                        ((RadioButton) rg_reg_sex.getChildAt(1)).setChecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    inputBranch.setText(patientArray.getJSONObject(position).getString("branchcode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Stored in preferences rather than a field; submitForm reads it back through
                    // getWhere11 and sends it as pEmailPasien.
                    MyApplication.getInstance().getPrefManager().addWhere11(patientArray.getJSONObject(position).getString("cust_appid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                btnSearch.setVisibility(View.GONE);
                inputMRID.setEnabled(false);
                rl_data.setVisibility(View.VISIBLE);
                tlNotMeSave.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        inputLayoutName = (TextInputLayout) findViewById(R.id.input_reg_name_layout);
        inputLayoutName.setError(null);
        inputLayoutName.setErrorEnabled(false);
        inputName = (EditText) findViewById(R.id.input_reg_name);

        inputLayoutName.setVisibility(View.INVISIBLE);
        // A null key listener makes the field read-only; taps and focus open spinner_name instead,
        // so names can only come from the search result.
        inputName.setKeyListener(null);
        inputName.setKeyListener(null);

        inputName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.getBackground().setColorFilter(ContextCompat.getColor(getApplication(),
                    R.color.spinner_click), PorterDuff.Mode.SRC_ATOP);
                spinner_name.performClick();
            }
        });
        inputName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputName.getBackground().setColorFilter(ContextCompat.getColor(getApplication(),
                        R.color.spinner_click), PorterDuff.Mode.SRC_ATOP);
                    spinner_name.performClick();
                }
            }
        });
        inputAddress = (EditText) findViewById(R.id.input_reg_address);
        inputAddress.setKeyListener(null);
        inputBranch = (EditText) findViewById(R.id.input_reg_branch);
        inputBranch.setKeyListener(null);

        inputLayoutFullName = (TextInputLayout) findViewById(R.id.input_reg_fullname_layout);
        inputFullName = (EditText) findViewById(R.id.input_reg_fullname);

        inputLayoutDOB = (TextInputLayout) findViewById(R.id.input_reg_DOB_layout);
        inputDOB = (EditText) findViewById(R.id.input_reg_DOB);
        // The mask string has the same shape as the dd-MM-yyyy format that validateDOB checks.
        inputDOB.addTextChangedListener(new MaskWatcher("##-##-####"));

        ImageView iv_reg_date = (ImageView) findViewById(R.id.iv_reg_date);
        if (iv_reg_date != null) {
            iv_reg_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(Class_Add_Patient.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String _day = String.format(Locale.UK,"%02d", dayOfMonth);
                                    // DatePicker months are zero-based, so 1 is added: 5 March
                                    // 2020 arrives as monthOfYear 2 and is written as
                                    // "05-03-2020", which passes validateDOB.
                                    String _month = String.format(Locale.UK,"%02d", (monthOfYear + 1));
                                    String _year = String.valueOf(year);
                                    String _date = _day+"-"+_month+"-"+_year;
                                    inputDOB.setText(_date);

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();

                }

            });
        }

        rg_reg_sex = (RadioGroup) findViewById(R.id.rg_reg_sex);
        // The group and both buttons are disabled so sex can only be set from the chosen server
        // record.
        rg_reg_sex.setEnabled(false);
        rg_reg_sex.getChildAt(0).setEnabled(false);
        rg_reg_sex.getChildAt(1).setEnabled(false);
        rg_reg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Copies the checked index across, so rgInsuranceSex must keep its buttons in the
                // same order as rg_reg_sex.
                View radioButton = rg_reg_sex.findViewById(checkedId);
                int _index = rg_reg_sex.indexOfChild(radioButton);
                ((RadioButton) rgInsuranceSex.getChildAt(_index)).setChecked(true);
            }
        });

        inputPhone = (EditText) findViewById(R.id.input_reg_phone);
        inputPhone.addTextChangedListener(new MyTextWatcher(Class_Add_Patient.this ,inputPhone));

        inputLayoutPayment = (TextInputLayout) findViewById(R.id.input_reg_payment_layout);
        inputLayoutPayment.setError(null);
        inputLayoutPayment.setErrorEnabled(false);
        spinnerPayment = (Spinner) findViewById(R.id.spinner_payment);
        adt_spin_payment = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arr_spin_payment);
        adt_spin_payment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerPayment.setAdapter(adt_spin_payment);
        // On each pick the insurance section is hidden first and shown again only for "Asuransi",
        // so switching to another payment type hides it. For "Asuransi" the patient name, DOB and
        // sex are copied into the read-only insurance fields.
        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                tvPayment.setText(parent.getSelectedItem().toString());
                inputLayoutPayment.setError(null);
                inputLayoutPayment.setErrorEnabled(false);

                rl_asuransi.setVisibility(View.GONE);

                if(tvPayment.getText().toString().equals("Asuransi")){
                    rl_asuransi.setVisibility(View.VISIBLE);
                    inputPatientName.setText(inputName.getText().toString());
                    inputInsuranceDob.setText(inputDOB.getText().toString());

                    if(rg_reg_sex.getCheckedRadioButtonId() == R.id.rb_reg_male){
                        ((RadioButton) rgInsuranceSex.getChildAt(0)).setChecked(true);
                    }else if(rg_reg_sex.getCheckedRadioButtonId() == R.id.rb_reg_female){
                        ((RadioButton) rgInsuranceSex.getChildAt(1)).setChecked(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tvPayment = (EditText) findViewById(R.id.tvPayment);
        // Read-only; the payment type can only change through spinnerPayment.
        tvPayment.setKeyListener(null);
        tvPayment.setKeyListener(null);
        tvPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click and focus both require a valid name and DOB before the payment list opens,
                // since the insurance section copies those values when "Asuransi" is picked.
                if (!validateName()) {
                    return;
                }

                if (!validateDOB()) {
                    return;
                }
                tvPayment.getBackground().setColorFilter(ContextCompat.getColor(getApplication(),
                        R.color.spinner_click), PorterDuff.Mode.SRC_ATOP);
                spinnerPayment.performClick();
            }
        });
        tvPayment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!validateName()) {
                        return;
                    }

                    if (!validateDOB()) {
                        return;
                    }
                    tvPayment.getBackground().setColorFilter(ContextCompat.getColor(getApplication(),
                            R.color.spinner_click), PorterDuff.Mode.SRC_ATOP);
                    spinnerPayment.performClick();
                }
            }
        });


        rl_asuransi = (RelativeLayout) findViewById(R.id.rl_asuransi);
        // Hidden until "Asuransi" is chosen in spinnerPayment.
        rl_asuransi.setVisibility(View.GONE);

        input_layout_reg_asuransi_companyname = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_companyname);
        inputCompanyName = (EditText) findViewById(R.id.input_reg_asuransi_companyname);
        inputCompanyName.addTextChangedListener(new MyTextWatcher(Class_Add_Patient.this ,inputCompanyName));

        input_layout_reg_asuransi_patientname = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_patientname);
        inputPatientName = (EditText) findViewById(R.id.input_reg_asuransi_patientname);
        inputPatientName.setKeyListener(null);

        input_layout_reg_asuransi_dob = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_dob);
        input_layout_reg_asuransi_dob.setError(null);
        input_layout_reg_asuransi_dob.setErrorEnabled(false);
        inputInsuranceDob = (EditText) findViewById(R.id.input_reg_asuransi_dob);
        inputInsuranceDob.addTextChangedListener(new MaskWatcher("##-##-####"));
        // Read-only because its value is copied from the main DOB field when the insurance type is
        // chosen.
        inputInsuranceDob.setKeyListener(null);

        rgBloodGroup = (RadioGroup) findViewById(R.id.rg_reg_asuransi_bloodgroup);

        input_layout_reg_asuransi_policynumber = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_policynumber);
        inputPolicyNumber = (EditText) findViewById(R.id.input_reg_asuransi_policynumber);
        inputPolicyNumber.addTextChangedListener(new MyTextWatcher(Class_Add_Patient.this ,inputPolicyNumber));

        input_layout_reg_asuransi_membershipnumber = (TextInputLayout) findViewById(R.id.input_layout_reg_asuransi_membershipnumber);
        inputMembershipNumber = (EditText) findViewById(R.id.input_reg_asuransi_membershipnumber);
        inputMembershipNumber.addTextChangedListener(new MyTextWatcher(Class_Add_Patient.this ,inputMembershipNumber));

        rgInsuranceSex = (RadioGroup) findViewById(R.id.rg_reg_asuransi_insurance_sex);
        // Disabled like rg_reg_sex; its checked button is only ever set by the mirror listener and
        // by the payment spinner.
        rgInsuranceSex.setEnabled(false);
        rgInsuranceSex.getChildAt(0).setEnabled(false);
        rgInsuranceSex.getChildAt(1).setEnabled(false);

        tlNotMeSave = (LinearLayout) findViewById(R.id.tlNotMeSave);
        tlNotMeSave.setVisibility(View.INVISIBLE);

        Button btnNotMeSave = (Button)findViewById(R.id.btnNotMeSave);
        // Undoes a name pick: clears the filled values, hides the data area and unlocks the MRID
        // and search button so a different search can run; unlike the MRID radio it leaves the
        // MRID field visibility unchanged.
        btnNotMeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //status reg area
                btnSearch.setVisibility(View.VISIBLE);
                inputMRID.setEnabled(true);
                //status reg area
                inputName.setText("");
                inputAddress.setText("");
                inputBranch.setText("");
                inputFullName.setText("");
                inputPhone.setText("");
                tvPayment.setText("");
                //visibility
                inputLayoutName.setVisibility(View.INVISIBLE);
                rl_data.setVisibility(View.INVISIBLE);
                tlNotMeSave.setVisibility(View.INVISIBLE);
            }
        });


        Button btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving is refused while the spinner still shows the localized placeholder name
                // set in SearchData.
                if(spinner_name.getSelectedItem().toString().equals(getString(R.string.choose_pasien))){
                    SnackbarMessage(getString(R.string.choose_name));
                }else {
                    submitForm();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        if(isFinishing()){
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        super.onPause();
    }
}
