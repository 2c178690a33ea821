/*
 * Asks the service to change the account's mobile number. submitForm rejects an empty entry, shows
 * a blocking progress dialog and posts an encrypted "changephone" request that names the account
 * by its stored e-mail. On "*Success*" it saves the new number, sets the waiting-for-OTP flag,
 * opens Class_Verification_Number and finishes with RESULT_OK. Any other decrypted reply, or
 * "Connection Error" on a Volley failure, goes to SnackbarMessage. loadingDialog is shared by
 * submitForm, both callbacks and onDestroy.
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
 * Change of the mobile number (Class_Settings, request 2): the service sends an OTP to the new
 * number, which Class_Verification_Number then confirms ("Success Change Phone").
 */
public class Class_Settings_PhoneNumber extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutPhone;
    private EditText inputPhone;
    /**
     * A field, so the callbacks and onDestroy can dismiss the dialog of the latest submit.
     */
    SweetAlertDialog loadingDialog;

    /**
     * Any MCrypt exception gives "", which fails the "*Success*" test and shows as an empty
     * Snackbar.
     */
    final String Decrypt(String string) {
        try {
            return new MCrypt().decrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" on failure, so the request still goes out with that field empty.
     */
    final String Encrypt(String string) {
        try {
            return new MCrypt().encrypt(string).trim();
        } catch (Exception e) {
            return "";
        }
    }

    final void submitForm() {
        final String phone = inputPhone.getText().toString().trim();
        // Only emptiness is tested, after trimming: "0812 345" passes as typed and "   " fails. No
        // format check happens here.
        inputLayoutPhone.setError(!phone.isEmpty() ? null : getString(R.string.err_msg_specify));
        if (inputLayoutPhone.getError() != null) {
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
                        // Removes the XML wrapper by exact text, "\r\n" included; if the reply is
                        // wrapped differently, Decrypt gets the wrapper too.
                        String result = Decrypt(response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                                .replace("</string>", ""));
                        loadingDialog.dismiss();
                        if (result.equals("*Success*")) {
                            // Both preferences are written before startActivity, so they are
                            // already in place when the verification screen is created. The number
                            // saved is the trimmed one that was sent.
                            MyApplication.getInstance().getPrefManager().setMobileNumber(phone);
                            MyApplication.getInstance().getPrefManager().setWaitingForOtp(true);
                            startActivity(new Intent(Class_Settings_PhoneNumber.this, Class_Verification_Number.class));
                            // The result is set before finish, so the caller receives RESULT_OK
                            // when this screen closes, while the verification screen opens.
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
                // Sixteen keys start blank so the form is the same for every method; of these,
                // only pphone is filled below.
                for (String field : new String[]{"pname", "pphone", "pmr_id", "pdob", "pnewemail", "pabout", "pmedical_education", "pfellowship",
                        "porganization", "ppasword", "pnewpasword", "pgcm_id", "pphoto", "pinterval", "ppayment", "pactivekey"}) {
                    params.put(field, "");
                }
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("changephone"));
                // pemail names the current account by the stored user's e-mail; the new number
                // travels in pphone.
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pphone", Encrypt(phone));
                return params;
            }
        };
        // 20000 ms for a single attempt and zero retries, so the backoff multiplier never applies.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    final void SnackbarMessage(String message) {
        // An accent-coloured Snackbar on the coordinator layout, used both for server replies and
        // for "Connection Error".
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_phonenumber);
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
        inputLayoutPhone = (TextInputLayout) findViewById(R.id.input_layout_phone);
        inputPhone = (EditText) findViewById(R.id.input_phone);

        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing prevents a leaked window when the activity
        // ends.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
