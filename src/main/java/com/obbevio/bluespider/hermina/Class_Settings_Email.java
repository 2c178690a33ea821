/*
 * Changes the account's e-mail address after asking for the password. submitForm checks the new
 * address and then the password, shows a blocking progress dialog and posts an encrypted
 * "changeemail" request. That request names the account by its stored e-mail and carries the new
 * address and the password. On "*Success*" the screen finishes with RESULT_OK; any other decrypted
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
 * Change of the e-mail address (Class_Settings, request 3), confirmed with the password; the
 * service mails the new address for confirmation.
 */
public class Class_Settings_Email extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    private TextInputLayout inputLayoutPassword;
    private EditText inputPassword;
    /**
     * Replaced on each submit; the callbacks and onDestroy dismiss whichever one is current.
     */
    SweetAlertDialog loadingDialog;

    /**
     * Swallows MCrypt failures and returns "", so a reply that cannot be decrypted shows as an
     * empty Snackbar message.
     */
    final String Decrypt(String string) {
        try {
            return new MCrypt().decrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" on failure, which then goes out as an empty form field.
     */
    final String Encrypt(String string) {
        try {
            return new MCrypt().encrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    final void submitForm() {
        final String email = inputEmail.getText().toString().trim();
        // The checks stop at the first failure, so the password's error is set or cleared only
        // once the address passes. "name@" fails here and sends nothing.
        inputLayoutEmail.setError(android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() ? null : getString(R.string.ErrorEmail));
        if (inputLayoutEmail.getError() != null) {
            return;
        }
        final String password = inputPassword.getText().toString().trim();
        // Only emptiness is checked here; the password itself is passed on to the service.
        inputLayoutPassword.setError(!password.isEmpty() ? null : getString(R.string.err_msg_specify));
        if (inputLayoutPassword.getError() != null) {
            return;
        }

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getString(R.string.title_please_wait));
        loadingDialog.setContentText(getString(R.string.please_wait_there));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, CommonUtil.SERVER_IP + "/Create_Update_Mobile_User",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Exact-text removal of the XML wrapper, "\r\n" included, before
                        // decryption; a wrapper in any other form is left in place.
                        String result = Decrypt(response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                                .replace("</string>", ""));
                        loadingDialog.dismiss();
                        // No local data is changed here on success; the caller only gets RESULT_OK
                        // with an empty intent.
                        if (result.equals("*Success*")) {
                            setResult(Activity.RESULT_OK, new Intent());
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
                // Sixteen keys start blank so every request has the same fields; pnewemail and
                // ppasword among them are overwritten below.
                for (String field : new String[]{"pname", "pphone", "pmr_id", "pdob", "pnewemail", "pabout", "pmedical_education", "pfellowship",
                        "porganization", "ppasword", "pnewpasword", "pgcm_id", "pphoto", "pinterval", "ppayment", "pactivekey"}) {
                    params.put(field, "");
                }
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("changeemail"));
                // The current account is named by the stored user's e-mail, while the typed
                // address travels in pnewemail.
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pnewemail", Encrypt(email));
                // The trimmed password is sent, so leading or trailing spaces the user typed never
                // reach the service.
                params.put("ppasword", Encrypt(password));
                return params;
            }
        };
        // One attempt of 20 seconds (20000 ms) and zero retries, so the backoff multiplier has no
        // effect.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    final void SnackbarMessage(String message) {
        // Shows the message on the coordinator layout with the accent colour as background;
        // callers pass either the server's text or a fixed string.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_email);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        inputPassword = (EditText) findViewById(R.id.input_password);

        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog before destruction, so its window is not leaked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
