/*
 * Sends a lost-password request for a typed e-mail address and reports how the service answered.
 * submitForm checks the address, shows a blocking progress dialog and queues a Volley POST, with
 * getParams building the encrypted form. The reply listener strips the XML wrapper, decrypts the
 * rest, and on "*Success*" shows a toast and closes the screen; any other text goes to a Snackbar.
 * loadingDialog is shared by submitForm, both callbacks and onDestroy.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * Lost password, from the sign-in screen: asks the service to send a new password to the e-mail
 * address of the account.
 */
public class Class_ForgetPassword extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    /**
     * Kept as a field so the reply callbacks and onDestroy can dismiss it; each submit replaces it
     * with a new dialog.
     */
    SweetAlertDialog loadingDialog;

    /**
     * Never throws: any failure in MCrypt gives "", which can never equal "*Success*", so an
     * unreadable reply ends in the Snackbar branch with empty text.
     */
    final String Decrypt(String string) {
        try {
            return new MCrypt().decrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A failed encryption sends an empty field instead of stopping the request.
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
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError(getString(R.string.ErrorEmail));
            return;
        }
        inputLayoutEmail.setError(null);

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getString(R.string.Pleasewait));
        loadingDialog.setContentText(getString(R.string.Contacting_Server));
        // Not cancelable, so it stays up until one of the two Volley callbacks dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, CommonUtil.SERVER_IP + "/Create_Update_Mobile_User",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both replace calls need an exact match, including the "\r\n" after the
                        // XML declaration; if the wrapper differs, it stays in the text handed to
                        // Decrypt.
                        String result = Decrypt(response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                                .replace("</string>", ""));
                        loadingDialog.dismiss();
                        // An exact, case-sensitive comparison; any other decrypted text goes to
                        // the Snackbar as it stands.
                        if (result.equals("*Success*")) {
                            Toast.makeText(Class_ForgetPassword.this, R.string.forget_password_sent, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, result, Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(Class_ForgetPassword.this, R.color.colorAccent));
                            snackbar.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // Reached on a timeout or any network or HTTP error; the text is a fixed
                        // string, not a string resource.
                        Snackbar.make(coordinatorLayout, "Connection Error", Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // All sixteen of these fields are first sent blank so the form always has the same
                // keys; the puts below overwrite only the ones this method uses.
                for (String field : new String[]{"pname", "pphone", "pmr_id", "pdob", "pnewemail", "pabout", "pmedical_education", "pfellowship",
                        "porganization", "ppasword", "pnewpasword", "pgcm_id", "pphoto", "pinterval", "ppayment", "pactivekey"}) {
                    params.put(field, "");
                }
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("forgetpassword"));
                params.put("pemail", Encrypt(email));
                params.put("pdevice", Encrypt("android"));
                // Overwrites the blank pgcm_id with the value of getfcm, sent as is, without
                // Encrypt.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                return params;
            }
        };
        // 20 seconds (20000 ms) per attempt and zero retries, so the backoff multiplier never
        // takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputEmail = (EditText) findViewById(R.id.input_email);
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
