package com.obbevio.bluespider.hermina.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.ImagePicker;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.R;

import java.util.concurrent.TimeUnit;

/**
 * Screen for sending a message to a recipient group, with an optional photo, after entering a
 * password. The listener classes read and write its fields directly, so they must stay
 * package-visible.
 */
public class Frag_Send_Message extends Fragment {
    AlertDialog alertDialog;
    Button btn_send;
    EditText input_message;
    Spinner spinner_send_message_to;
    Snackbar snackbar;
    TextInputLayout inputLayoutmessage;
    RequestQueue requestQueue;
    private TextInputLayout inputLayoutPassword;
    EditText inputPassword;
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    protected ImageView imageView;
    protected Context context;
    private FloatingActionMenu menuEdit;
    Boolean isChangePhoto = false;
    /**
     * Frag_Send_Message$5 maps these label strings, not their positions, to server codes. Renaming
     * a label changes what is sent.
     */
    private String[] arr_spin_send_message_to = {"All", "Doctor", "Director", "Admin", "Patient"};
    private ArrayAdapter<String>adt_spin_send_message_to;
    /**
     * Class Method
     */
    public void onBackPressed() {
    }

    /**
     * Returns the trimmed plaintext, or an empty string if decryption throws. Callers cannot tell
     * a failure from an empty payload.
     */
    final String Decrypt(String data) {
        MCrypt mcrypt = new MCrypt();
        String decrypted = "";
        try {
            decrypted = mcrypt.decrypt(data).trim();
        } catch (Exception ignore) {

        }
        return decrypted;
    }

    /**
     * An exception yields an empty string, as in Decrypt, and that empty string is what gets sent
     * as the field value.
     */
    final String Encrypt(String data) {
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mcrypt.encrypt(data).trim();
        } catch (Exception ignore) {

        }
        return encrypted;
    }

    /**
     * Needs coordinatorLayout and context to be set, so it only works after onCreateView. The X
     * action dismisses this snackbar, and each call replaces the stored reference.
     */
    final void SnackbarMessage(String message) {

        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new Frag_Send_Message$6(this));

        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.cream));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkLimeGreen));
        snackbar.show();

    }

    /**
     * The keyboard is forced open only when the view actually took focus and the fragment still
     * has an activity.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Validation stops at the first failing field, so only that field shows its error and gets
     * focus.
     */
    final void submitForm() {

        if (!validateEmpty(inputLayoutmessage, input_message, getString(R.string.err_message))) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        // The dialog cannot be cancelled, so the user cannot resubmit while the request is in
        // flight. Every response, error and lifecycle path dismisses it.
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.darkLimeGreen));
        progressDialog.setTitleText(getString(R.string.alert));
        progressDialog.setContentText(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Update_Data";

        StringRequest stringRequest = new Frag_Send_Message$5(this, Request.Method.POST, url,
                new Frag_Send_Message$3(this), new Frag_Send_Message$4(this));

        // Tagged with this fragment, so that leaving the screen cancels the send's answer.
        stringRequest.setTag(this);

        // 20 s timeout (20000 ms) with 0 retries: one attempt, then the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A null queue means no request is pending. The callbacks and lifecycle methods set it
        // back to null once they finish.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Trims before checking, so whitespace-only text counts as empty. On failure it shows the
     * message and moves focus to the field; on success it clears and collapses the error row.
     */
    final boolean validateEmpty(TextInputLayout text_input_layout, EditText edit_text, String message) {
        if (edit_text.getText().toString().trim().isEmpty()) {
            text_input_layout.setErrorEnabled(true);
            text_input_layout.setError(message);
            requestFocus(edit_text);
            return false;
        } else {
            text_input_layout.setError(null);
            text_input_layout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Same rule as validateEmpty, fixed to the password field and its error string.
     */
    final boolean validatePassword() {
        if (inputPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setErrorEnabled(true);
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Override Method
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the adapter and dialogs are built with this context, starting in
        // onCreateView.
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so inputPassword is set here. The watcher keeps btn_send
        // enabled only while the field has text.
        inputPassword.addTextChangedListener(new Frag_Send_Message$MyTextWatcher(this, inputPassword));

        if (btn_send != null) {
            btn_send.setOnClickListener(new Frag_Send_Message$1(this));
        }
    }

    /**
     * Both floating buttons share this listener, which tells them apart by view id.
     */
    private View.OnClickListener clickListener = new Frag_Send_Message$2(this);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so camera (1) and gallery (2) results are handled alike.
        // Setting isChangePhoto makes the send request attach the picture.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = ImagePicker.getImageFromResult(context, resultCode, data);
            imageView.setImageBitmap(bitmap);
            menuEdit.close(true);
            isChangePhoto = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be looked up here because onActivityCreated dereferences inputPassword right
        // after.
        View view = inflater.inflate(R.layout.activity_send_message, container, false);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.Coordinate);
        inputLayoutmessage = (TextInputLayout) view.findViewById(R.id.input_layout_t_message);
        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password);

        spinner_send_message_to = (Spinner)view.findViewById(R.id.spinner_send_message_to);

        adt_spin_send_message_to = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arr_spin_send_message_to);
        adt_spin_send_message_to.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_send_message_to.setAdapter(adt_spin_send_message_to);

        input_message = (EditText) view.findViewById(R.id.input_t_message);
        imageView = (ImageView) view.findViewById(R.id.Icon);

        menuEdit = (FloatingActionMenu) view.findViewById(R.id.menuAdd);
        // The floating menu and buttons are optional in the layout, hence the null checks.
        if (menuEdit != null)
            menuEdit.setClosedOnTouchOutside(true);

        FloatingActionButton fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        if (fab1 != null)
            fab1.setOnClickListener(clickListener);

        FloatingActionButton fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);
        if (fab2 != null)
            fab2.setOnClickListener(clickListener);

        inputPassword = (EditText) view.findViewById(R.id.input_Password);

        btn_send = (Button) view.findViewById(R.id.btn_proceed);

        return view;
    }

    @Override
    public void onDestroy() {

        // The same teardown runs in onStop, onDestroyView, onDestroy and onDetach; onStop keeps a
        // pending send and its dialog unless the activity finishes. The null and isShowing checks
        // make the later runs no-ops. Leaving the screen cancels a pending send.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {


        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDetach();
    }

    @Override
    public void onStop() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // only when leaving: a stop that comes back still gets the answer of a pending send
        if (requestQueue != null && getActivity().isFinishing()) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing() && getActivity().isFinishing()) {
            progressDialog.dismiss();
        }

        super.onStop();
    }
}
