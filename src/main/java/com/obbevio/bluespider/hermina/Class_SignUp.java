/*
 * Validates name, e-mail, phone and password in that order and posts them, encrypted, to the
 * Create_Update_Mobile_User endpoint. The method name and MR ID are read from preferences when the
 * form body is built, and onCreate prefills the e-mail field from preferences. On "*Success*" the
 * phone and the waiting-for-OTP flag are stored before the OTP screen starts. Any other decrypted
 * reply, or "Connection Error" on a Volley failure, goes to SnackbarMessage. loadingDialog is
 * shared by submitForm, both callbacks and onDestroy.
 */
package com.obbevio.bluespider.hermina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Second step of the registration started by Class_Register_User: "Create New" or "Create Existing"
 * (getMethod2), the MR ID of an existing patient (getWhere10) and its registered e-mail (getWhere11).
 * Creates the inactive account, sends the user to the OTP screen and returns RESULT_OK with "menu".
 */
public class Class_SignUp extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutPhone, inputLayoutPassword;
    private EditText inputName, inputEmail, inputPhone, inputPassword;
    /**
     * Replaced on each submit; the callbacks and onDestroy dismiss the current one.
     */
    SweetAlertDialog loadingDialog;

    /**
     * MCrypt exceptions become "", which never equals "*Success*" and so ends in an empty Snackbar
     * message.
     */
    final String Decrypt(String string) {
        try {
            return new MCrypt().decrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A failed encryption yields "", and the field is then sent empty.
     */
    final String Encrypt(String string) {
        try {
            return new MCrypt().encrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    final void SnackbarMessage(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Sets the shared sign-up error on the layout when valid is false and clears it otherwise. On
     * failure it also moves focus to that input. It returns valid unchanged, so calls can be
     * chained.
     */
    private boolean validate(TextInputLayout layout, EditText input, boolean valid) {
        layout.setError(valid ? null : getString(R.string.err_msg_signup_field));
        if (!valid) {
            input.requestFocus();
        }
        return valid;
    }

    final void submitForm() {
        final String name = inputName.getText().toString().trim();
        final String email = inputEmail.getText().toString().trim();
        final String phone = inputPhone.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();
        // The || chain stops at the first invalid field. With an empty name, only the name gets
        // its error and focus, and the later fields are neither checked nor cleared. The e-mail
        // uses the platform address pattern; the other fields are only checked for being non-empty
        // after trimming.
        if (!validate(inputLayoutName, inputName, !name.isEmpty())
                || !validate(inputLayoutEmail, inputEmail, android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
                || !validate(inputLayoutPhone, inputPhone, !phone.isEmpty())
                || !validate(inputLayoutPassword, inputPassword, !password.isEmpty())) {
            return;
        }

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getString(R.string.Pleasewait));
        loadingDialog.setContentText(getString(R.string.Contacting_Server));
        // The user cannot cancel it, so it stays until one of the Volley callbacks dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, CommonUtil.SERVER_IP + "/Create_Update_Mobile_User",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The XML wrapper is removed by exact text, "\r\n" included; any other
                        // wrapping passes through to Decrypt.
                        String result = Decrypt(response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                                .replace("</string>", ""));
                        loadingDialog.dismiss();
                        if (result.equals("*Success*")) {
                            // Both values are written before startActivity, so they are in place
                            // when the verification screen is created. The phone saved is the
                            // trimmed one just sent.
                            MyApplication.getInstance().getPrefManager().setMobileNumber(phone);
                            MyApplication.getInstance().getPrefManager().setWaitingForOtp(true);
                            startActivity(new Intent(Class_SignUp.this, Class_Verification_Number.class));

                            // The "menu" extra carries the localized sign-up success text back to
                            // the caller along with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("menu", getString(R.string.signup_success));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            SnackbarMessage(result);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        SnackbarMessage("Connection Error");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // All sixteen keys start blank so the form always has the same fields; pname,
                // pphone, pmr_id, ppasword and pgcm_id are overwritten below.
                for (String field : new String[]{"pname", "pphone", "pmr_id", "pdob", "pnewemail", "pabout", "pmedical_education", "pfellowship",
                        "porganization", "ppasword", "pnewpasword", "pgcm_id", "pphoto", "pinterval", "ppayment", "pactivekey"}) {
                    params.put(field, "");
                }
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                // The method name is read from preferences at send time rather than fixed, so this
                // form serves whichever method getMethod2 returns.
                params.put("pmethod", Encrypt(MyApplication.getInstance().getPrefManager().getMethod2()));
                params.put("pname", Encrypt(name));
                params.put("pphone", Encrypt(phone));
                params.put("pmr_id", Encrypt(MyApplication.getInstance().getPrefManager().getWhere10()));
                params.put("pemail", Encrypt(email));
                params.put("ppasword", Encrypt(password));
                params.put("pdevice", Encrypt("android"));
                // The only value sent without Encrypt: the result of getfcm goes out as is,
                // overwriting the blank pgcm_id.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                return params;
            }
        };
        // One attempt of 20 seconds (20000 ms) and no retries, so the backoff multiplier is never
        // used.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPhone = (TextInputLayout) findViewById(R.id.input_layout_phone);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        inputName = (EditText) findViewById(R.id.input_name);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputPhone = (EditText) findViewById(R.id.input_phone);
        inputPassword = (EditText) findViewById(R.id.input_password);
        // Prefills the e-mail from preferences; the user can still edit it before it is validated
        // and sent.
        inputEmail.setText(MyApplication.getInstance().getPrefManager().getWhere11());

        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so the destroyed activity does not leak its
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
