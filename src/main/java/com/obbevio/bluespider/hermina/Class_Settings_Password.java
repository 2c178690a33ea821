/*
 * A screen for changing the signed-in user's password. Typing in any of the three fields re-checks
 * that field, and the submit button checks all three in order before posting one form request to
 * the server's shared user endpoint. The reply is unwrapped, decrypted and compared with a fixed
 * success token: on success the screen returns RESULT_OK and closes, otherwise it shows the
 * server's text in a snackbar. The request queue and the progress dialog are shared fields, and
 * the reply listeners, back navigation, pause-while-finishing and destroy all tear them down the
 * same way.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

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

public class Class_Settings_Password extends AppCompatActivity {
    /**
     * Anchor for every snackbar this screen shows; it is set in onCreate, so SnackbarMessage must
     * not run before then.
     */
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutPassword_Old, inputLayoutPassword_New, inputLayoutConfrmPassword;
    private EditText inputPassword_Old, inputPassword_New, inputConfirmPassword;

    /**
     * Progress dialog of the request in flight; it is kept in a field so that whichever path ends
     * the request (reply, error or leaving) can dismiss it.
     */
    SweetAlertDialog loadingDialog;

    /**
     * Holds the queue only while a change request is pending and is null otherwise; submitForm
     * uses this null state to decide whether to start a request.
     */
    RequestQueue requestQueue;

    /**
     * Kept in a field because the "X" action's click handler reads it to dismiss the bar.
     */
    Snackbar snackbar;

    /**
     * Passes the text through MCrypt.decrypt and trims it; any exception is swallowed and gives an
     * empty string, so callers see a failed decryption as "" rather than an error.
     */
    final String Decrypt(String string){
        String stringDecrypt = "";

        MCrypt mcrypt = new MCrypt();
        try {
            stringDecrypt = mcrypt.decrypt(string).trim();
        } catch (Exception e) {

        }

        return stringDecrypt;
    }

    /**
     * Same pattern as Decrypt: MCrypt.encrypt, trimmed, with "" returned if it throws. Every
     * encrypted form value in getParams goes through here.
     */
    final String Encrypt(String string){
        String stringEncrypt = "";

        MCrypt mcrypt = new MCrypt();
        try {
            stringEncrypt = mcrypt.encrypt(string).trim();
        } catch (Exception e) {

        }

        return stringEncrypt;
    }

    /**
     * Shows a long snackbar in the accent colour with a white "X" action that closes it early.
     */
    final void SnackbarMessage(String message){
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction(
                        "X",
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Reads the field at click time, so it dismisses the most recently
                                // created snackbar.
                                snackbar.dismiss();
                            }
                        });

        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        View snackbar_view = snackbar.getView();
        snackbar_view
                .setBackgroundColor(
                        ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view){
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The three checks run in order (old, new, confirm) and stop at the first failure, so only one
     * field at a time gets an error and focus.
     */
    final void submitForm(){
        if (!validatePassword_Old())
            return;

        if (!validatePassword_New())
            return;

        if (!validateConfirmPassword())
            return;

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        loadingDialog.setTitleText(getString(R.string.title_please_wait));
        loadingDialog.setContentText(getString(R.string.please_wait_there));
        // Not cancelable, so the user cannot dismiss it while the request is pending; only the
        // listeners or leaving the screen close it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        String URL_Service = CommonUtil.SERVER_IP + "/Create_Update_Mobile_User";

        // The values are trimmed just as the validators trim them; for example, "abc " is sent as
        // "abc".
        final String passord_old = inputPassword_Old.getText().toString().trim();
        final String passord_new = inputPassword_New.getText().toString().trim();

        StringRequest post_request = new StringRequest(Request.Method.POST,
                URL_Service,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response){
                        // The reply comes wrapped in an XML string element; stripping that header
                        // and the closing tag leaves only the encrypted payload to decrypt.
                        String string = response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","")
                                .replace("</string>","");
                        String stringResult = Decrypt(string);

                        // Anything other than this exact token, including "" from a failed
                        // decryption, takes the error branch.
                        if (stringResult.equals("*Success*")){
                            Intent intent = new Intent();
                            // Sets RESULT_OK for the activity that started this screen; the other
                            // exits never set a result, so the caller gets Android's default
                            // RESULT_CANCELED.
                            setResult(Activity.RESULT_OK, intent);

                            if (requestQueue != null){
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }

                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();

                            finish();
                        }else{
                            if (requestQueue != null){
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }

                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();

                            // The decrypted reply is treated as a message for the user, so the
                            // server's own error text is what the snackbar shows.
                            SnackbarMessage(Decrypt(string));
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError){
                        if (requestQueue != null){
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }

                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        // Any Volley failure, such as a timeout or no network, ends in this fixed
                        // message.
                        SnackbarMessage("Connection Error");
                    }
                }){
            @Override
            protected Map<String,String> getParams(){
                // Only the method name, the stored user's email, the old and new password and the
                // device carry values, and each of them is encrypted. The remaining fields of the
                // shared endpoint are sent as empty strings.
                Map<String,String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("changepassword"));
                params.put("pname", "");
                params.put("pphone", "");
                params.put("pmr_id", "");
                params.put("pdob", "");
                // The account comes from the signed-in user held by the app's preference manager,
                // not from anything typed on this screen.
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pnewemail", "");
                params.put("pabout", "");
                params.put("pmedical_education", "");
                params.put("pfellowship", "");
                params.put("porganization", "");
                params.put("ppasword", Encrypt(passord_old));
                params.put("pnewpasword", Encrypt(passord_new));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", "");
                params.put("pphoto", "");
                params.put("pinterval", "");
                params.put("ppayment", "");
                params.put("pactivekey", "");
                return params;
            }
        };

        // Tagged with this screen, so that leaving it cancels the change's answer.
        post_request.setTag(this);

        // A 20-second timeout with zero retries, so Volley never resends a password change after a
        // slow reply.
        post_request.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each submit builds a fresh queue. Every listener and the callbacks of leaving set the
        // field back to null, so the next submit starts from a new queue.
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(post_request);
        }else{
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * A hidden confirm field counts as valid. When it is visible, the trimmed confirm text must be
     * non-empty and equal the trimmed new password; for example, "abc " and "abc" match.
     */
    final boolean validateConfirmPassword(){
        boolean value = false;

        if (inputConfirmPassword.getVisibility() == View.VISIBLE){
            String confirm_password = inputConfirmPassword.getText().toString().trim();
            if (confirm_password.isEmpty()){
                inputLayoutConfrmPassword.setErrorEnabled(true);
                inputLayoutConfrmPassword.setError(getString(R.string.err_msg_confirm_password));
                requestFocus(inputConfirmPassword);
            }else{
                String password = inputPassword_New.getText().toString().trim();

                if (password.equals(confirm_password)){
                    inputLayoutConfrmPassword.setError(null);
                    inputLayoutConfrmPassword.setErrorEnabled(false);

                    value = true;
                }else{
                    inputLayoutConfrmPassword.setErrorEnabled(true);
                    inputLayoutConfrmPassword.setError(getString(R.string.err_msg_password_confirm_unsame));
                    requestFocus(inputConfirmPassword);
                }
            }
        }else{
            value = true;
        }

        return value;
    }

    /**
     * Only checks that the new password is non-empty after trimming; no length or content rule is
     * applied here.
     */
    final boolean validatePassword_New(){
        String password = inputPassword_New.getText().toString().trim();
        if (password.isEmpty()){
            inputLayoutPassword_New.setErrorEnabled(true);
            inputLayoutPassword_New.setError(getString(R.string.err_msg_specify));
            requestFocus(inputPassword_New);
            return false;
        }

        inputLayoutPassword_New.setError(null);
        inputLayoutPassword_New.setErrorEnabled(false);

        return true;
    }

    /**
     * Clears the field's error once it has text, so the error shown while typing disappears as
     * soon as the field is filled.
     */
    final boolean validatePassword_Old(){
        String passwordold = inputPassword_Old.getText().toString().trim();
        if (passwordold.isEmpty()){
            inputLayoutPassword_Old.setErrorEnabled(true);
            inputLayoutPassword_Old.setError(getString(R.string.err_msg_specify));
            requestFocus(inputPassword_Old);
            return false;
        }

        inputLayoutPassword_Old.setError(null);
        inputLayoutPassword_Old.setErrorEnabled(false);

        return true;
    }

    /**
     * Does not call super; it releases the queue and dialog first and then finishes. The toolbar's
     * back arrow routes here too.
     */
    @Override
    public void onBackPressed(){
        if (requestQueue != null){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingspassword);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_Password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The toolbar and the submit button are null-checked, so a layout without them still opens
        // without crashing.
        if (toolbar != null){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    onBackPressed();
                }
            });
        }

        inputLayoutPassword_Old = (TextInputLayout) findViewById(R.id.input_layout_settings_password_old);
        inputLayoutPassword_New = (TextInputLayout) findViewById(R.id.input_layout_settings_password_new);
        inputLayoutConfrmPassword = (TextInputLayout) findViewById(R.id.input_layout_settings_password_confirm);

        inputPassword_Old = (EditText) findViewById(R.id.txt_part_password_old);
        inputPassword_New = (EditText) findViewById(R.id.txt_part_password_new);
        inputConfirmPassword = (EditText) findViewById(R.id.txt_part_password_confirm);

        Button button_submit = (Button) findViewById(R.id.Button_Part_Password_OK);

        // Each watcher re-validates only its own field. Editing the new password does not re-check
        // the confirm field, which is caught again on submit.
        inputPassword_Old.addTextChangedListener(new MyTextWatcher(inputPassword_Old));
        inputPassword_New.addTextChangedListener(new MyTextWatcher(inputPassword_New));
        inputConfirmPassword.addTextChangedListener(new MyTextWatcher(inputConfirmPassword));

        if (button_submit != null){
            button_submit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    submitForm();
                }
            });
        }
    }

    /**
     * Chooses which validator to run from the id of the view it was built with; a view with any
     * other id makes it do nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view){
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after){

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count){

        }

        @Override
        public void afterTextChanged(Editable editable){
            switch(view.getId()){
                case R.id.txt_part_password_old:
                    validatePassword_Old();
                    break;
                case R.id.txt_part_password_new:
                    validatePassword_New();
                    break;
                case R.id.txt_part_password_confirm:
                    validateConfirmPassword();
                    break;
            }
        }
    }

    /**
     * Last cleanup for exits that skip onBackPressed and the reply listeners, so a dismissed
     * dialog is not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy(){
        if (requestQueue != null){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onPause(){
        // only when leaving: a pause that comes back still gets the answer of a pending change
        if (requestQueue != null && isFinishing()){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        // The dialog is likewise kept through a temporary pause, so it is still showing if the
        // screen returns while the request is pending.
        if (isFinishing()){
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }

        super.onPause();
    }
}
