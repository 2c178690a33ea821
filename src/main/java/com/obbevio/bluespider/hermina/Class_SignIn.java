/*
 * Signs a user in against a remote service. The email and password are checked locally first.
 * Every posted value except the FCM token is encrypted, and the reply is decrypted and parsed as a
 * JSON array. On a "Login Success" result the profile is stored through MyApplication's preference
 * manager, and the device subscribes to an FCM topic named by the user level. The activity then
 * finishes, returning name, email and photo. The Volley queue and a modal progress dialog are
 * shared state: submitForm creates them, and the response handlers, back press, pause and destroy
 * clear them. Text watchers rerun validation on every edit.
 */
package com.obbevio.bluespider.hermina;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Class_SignIn extends AppCompatActivity {

    /**
     * Request code passed to the Play services resolution dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    EditText inputEmail;
    /**
     * Created lazily by submitForm. Every completion, error, back, pause and destroy path cancels
     * it and sets it back to null, so a non-null value means a queue from an earlier submit is
     * still held.
     */
    RequestQueue requestQueue;
    Snackbar snackbar;
    /**
     * Progress spinner shown while the login request is pending. Because it is made
     * non-cancelable, only code can close it, so each exit path dismisses it if it is showing.
     */
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutEmail;

    private EditText inputPassword;
    private TextInputLayout inputLayoutPassword;

    /**
     * Decrypts with a fresh MCrypt and trims the text. Any exception yields the empty string,
     * which the response parser then fails to read as a JSON array.
     */
    final String Decrypt(String cipherText) {
        MCrypt mcrypt1 = new MCrypt();
        String TextResult = "";
        try {
            TextResult = mcrypt1.decrypt(cipherText).trim();
        } catch (Exception ignored) {

        }
        return TextResult;
    }

    /**
     * Encrypts with a fresh MCrypt and trims the text. On any exception the result is the empty
     * string, so that parameter is posted empty rather than aborting the request.
     */
    final String Encrypt(String plainText) {
        MCrypt mcrypt1 = new MCrypt();
        String TextResult = "";
        try {
            TextResult = mcrypt1.encrypt(plainText).trim();
        } catch (Exception ignored) {

        }
        return TextResult;
    }

    /**
     * Shows a long snackbar on the coordinator layout, with an X action that dismisses it. The
     * snackbar is kept in a field so the click listener can reach it, and the colors come from the
     * app's color resources.
     */
    final void SnackbarMessage(String Message) {
        snackbar = Snackbar
                .make(coordinatorLayout, Message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(Class_SignIn.this, R.color.White_Snow));

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_SignIn.this, R.color.Blue_Light));

        snackbar.show();
    }

    /**
     * Returns true only when Play services report SUCCESS, and any other status returns false. A
     * resolution dialog is shown first only if the error is one the user can fix. onCreate uses
     * the result to decide whether to start RegistrationIntentService.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Stops at the first failing field, so an invalid email leaves the password unchecked and its
     * error state unchanged. Once both fields pass, it shows the progress dialog and posts the
     * form to the login web method on the service endpoint.
     */
    final void submitForm() {
        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_SignIn.this, R.color.Blue_Light));
        progressDialog.setTitleText(getString(R.string.Pleasewait));
        progressDialog.setContentText(getString(R.string.Contacting_Server));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Check_Login_Mobile_User";

        // Both values are trimmed. The password sent is therefore the same trimmed text that
        // validatePassword accepted.
        final String email = inputEmail.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The reply arrives wrapped in an XML string element. Removing the
                        // declaration with the opening tag, and then the closing tag, leaves only
                        // the encrypted payload. The opening text must match exactly, including
                        // the CRLF, or the envelope is passed on to Decrypt.
                        String output = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                "<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");

                        // A failed decryption gives the empty string, which new JSONArray rejects,
                        // landing in the JSONException branch.
                        String Json = Decrypt(output).trim();
                        try {
                            JSONArray jSONArray = new JSONArray(Json);

                            String pre_result = "";
                            String pre_name = "";
                            String pre_phone = "";
                            String pre_mrid = "";
                            String pre_dob = "";
                            String pre_photo = "";
                            String pre_userlevel = "";
                            String pre_notes = "";
                            String pre_notes2 = "";
                            String pre_notes3 = "";
                            String pre_notes4 = "";
                            String pre_alert = "";
                            String pre_payment = "";
                            String pre_loginby = "";
                            // Every object is read in order. pre_result takes the result of the
                            // last object, while the profile fields take the values of the last
                            // object whose result is "Login Success". For example, with a success
                            // object followed by one with any other result, pre_result ends as
                            // that other text, so the failure branch runs even though the profile
                            // fields were filled.
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i);
                                // A missing "result" key makes getString throw JSONException,
                                // which ends parsing in the catch branch.
                                String result = jSONObject.getString("result").trim();
                                pre_result = result;

                                // Only a success object is read for profile keys. Any missing key
                                // there makes getString throw, and the whole reply is treated as
                                // unreadable.
                                if (result.equals("Login Success")) {
                                    /*************
                                     * Variable User Login
                                     ************/
                                    String VarName = jSONObject.getString("name").trim();
                                    String VarPhone = jSONObject.getString("phone").trim();
                                    String VarDob = jSONObject.getString("dob").trim();
                                    String VarPhoto = jSONObject.getString("photo").trim();
                                    String VarUserLevel = jSONObject.getString("userlevel").trim();
                                    String VarNotes = jSONObject.getString("notes").trim();
                                    String VarNotes2 = jSONObject.getString("notes2").trim();
                                    String VarNotes3 = jSONObject.getString("notes3").trim();
                                    String VarNotes4 = jSONObject.getString("notes4").trim();
                                    String VarAlert = jSONObject.getString("alert").trim();
                                    String VarPayment = jSONObject.getString("payment").trim();
                                    String VarLoginBy = jSONObject.getString("login_by").trim();


                                /*Get MR_ID*/
                                    String VarMrID;
                                    String VarMrIDF = jSONObject.getString("mr_id").trim();
                                    // A server value of "ERROR DECRYPT" in mr_id is stored as an
                                    // empty MR ID; any other value is kept, trimmed.
                                    if (VarMrIDF.equals("ERROR DECRYPT")) {
                                        VarMrID = "";
                                    } else {
                                        VarMrID = jSONObject.getString("mr_id").trim();
                                    }
                                    pre_name = VarName;
                                    pre_phone = VarPhone;
                                    pre_mrid = VarMrID;
                                    pre_dob = VarDob;
                                    pre_photo = VarPhoto;
                                    pre_userlevel = VarUserLevel;
                                    pre_notes = VarNotes;
                                    pre_notes2 = VarNotes2;
                                    pre_notes3 = VarNotes3;
                                    pre_notes4 = VarNotes4;
                                    pre_alert = VarAlert;
                                    pre_payment = VarPayment;
                                    pre_loginby = VarLoginBy;
                                }
                            }

                            if (pre_result.equals("Login Success")) {
                                // The email stored and returned is the trimmed text from the
                                // field, not a value from the reply. logout runs before storeUser,
                                // so the new User is saved last.
                                String em = inputEmail.getText().toString().trim();

                                /*************
                                 * Call Method Logout Before Login
                                 ************/
                                MyApplication.getInstance().logout();
                                /*************
                                 * Create and save user login
                                 ************/
                                User user = new User(pre_name, pre_phone, pre_mrid,
                                        pre_dob, em, pre_photo, pre_userlevel, pre_notes, pre_notes2,
                                        pre_notes3, pre_notes4, pre_alert, pre_payment, pre_loginby);

                                // storing user in shared preferences
                                MyApplication.getInstance().getPrefManager().storeUser(user);


                                /******
                                 * Register Topic Under Userlevel to FCM
                                 *****/
                                FirebaseMessaging.getInstance().subscribeToTopic(pre_userlevel);

                                /****
                                 * Return the login result to the caller
                                 ****/
                                Intent intent = new Intent();
                                // Name, email and photo are the only extras returned with
                                // RESULT_OK.
                                intent.putExtra("name", pre_name);
                                intent.putExtra("email", em);
                                intent.putExtra("photo", pre_photo);
                                setResult(RESULT_OK, intent);

                                /********
                                 * Cancel request queue
                                 *******/
                                if (requestQueue != null) {
                                    // The queue is dropped once the reply is handled, so the next
                                    // submitForm builds a fresh one.
                                    requestQueue.cancelAll(this);
                                    requestQueue = null;
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                finish();
                            } else {
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue = null;
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Any non-success result text from the server is shown as is. If
                                // the array had no objects, pre_result is still empty and an empty
                                // snackbar appears.
                                SnackbarMessage(pre_result);
                            }
                        } catch (JSONException ignored) {
                            // An unreadable reply only closes the dialog, and the user gets no
                            // message.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue = null;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and HTTP errors end here. With zero retries configured, the
                        // first failure is final.
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue = null;
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        SnackbarMessage("Connection Error");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to server url
                Map<String, String> params = new HashMap<>();
                // Every value except pgcm_id goes through Encrypt. The FCM token is sent exactly
                // as stored in preferences.
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("check"));
                params.put("pemail", Encrypt(email));
                params.put("ppasword", Encrypt(password));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));

                return params;
            }
        };

        // A 20 s timeout (20000 ms) with 0 retries, so a slow server fails once after 20 s. The
        // backoff multiplier only matters on a retry, so it has no effect here.
        strReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A request is sent only when no queue is held. If one is still held, this click cancels
        // it and drops it instead, and the following submit sends afresh.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        } else {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
    }

    /**
     * Trims before checking, so surrounding spaces never count against the address. On failure it
     * shows the error and moves focus to the field. On success it clears and disables the error.
     */
    final boolean validateEmail() {
        String pre_Email = inputEmail.getText().toString().trim();

        if (pre_Email.isEmpty() || !isValidEmail(pre_Email)) {
            inputLayoutEmail.setErrorEnabled(true);
            inputLayoutEmail.setError(getString(R.string.ErrorEmail));
            requestFocus(inputEmail);
            return false;
        } else {
            inputLayoutEmail.setError(null);
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * A password made only of spaces trims to empty and is rejected. Any other non-empty value
     * passes, since no length or content rule applies.
     */
    final boolean validatePassword() {
        String pre_password = inputPassword.getText().toString().trim();
        if (pre_password.isEmpty()) {
            inputLayoutPassword.setErrorEnabled(true);
            inputLayoutPassword.setError(getString(R.string.ErrorPassword));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
            inputLayoutPassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Cancels the pending request and closes the dialog before finishing. No result is set on this
     * path, so a caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_signin);

        // RegistrationIntentService is started only when Play services are available.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_Content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Toolbar navigation goes through onBackPressed, so it gets the same cleanup as the back
        // key.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputPassword = (EditText) findViewById(R.id.input_password);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        Button btnLPass = (Button) findViewById(R.id.btn_lostpassword);
        Button btnReg = (Button) findViewById(R.id.btn_register);


        // Add Listeners
        inputEmail.addTextChangedListener(new Class_SignIn.MyTextWatcher(this, inputEmail));
        inputPassword.addTextChangedListener(new Class_SignIn.MyTextWatcher(this, inputPassword));

        // Each button is null-checked, since findViewById returns null when the id is absent from
        // the layout.
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitForm();
                }
            });
        }

        if (btnLPass != null) {
            btnLPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Class_SignIn.this, Class_ForgetPassword.class);
                    startActivity(intent);
                }
            });
        }

        if (btnReg != null) {
            btnReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Class_SignIn.this, Class_Register_User.class);
                    // Request code 1 is the value onActivityResult checks before showing the
                    // returned message.
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Class_Register_User hands on the "menu" of Class_SignUp once the account is created.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            SnackbarMessage(data.getStringExtra("menu"));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the destroyed activity.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The request is cancelled on every pause, even a temporary one. The dialog, however, is
        // dismissed only when the activity is finishing.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }

        /**
         * Dismiss the progress dialog when the activity is finishing
         */

        if (isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        super.onPause();
    }

    /**
     * Dispatches on the watched view's id to rerun the matching validation after every edit. Views
     * with other ids trigger nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;
        private Class_SignIn activity;

        private MyTextWatcher(Class_SignIn activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_email:
                    activity.validateEmail();
                    break;
                case R.id.input_password:
                    activity.validatePassword();
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
