/*
 * Lets a signed-in user send a text message, optionally with a photo, to a chosen recipient group
 * by POSTing to the server's Update_Data endpoint. onCreateView binds the form, and
 * onActivityCreated wires a watcher that enables the send button while the password field has
 * text. A tap on send validates the fields, shows a progress dialog and queues a
 * SendMessageRequest, which builds its form body from the live views and encrypts most values
 * through MCrypt. SendResponseListener unwraps, decrypts and parses the reply into a thank-you
 * dialog or a snackbar, and SendErrorListener handles network failures. Both listeners and every
 * lifecycle teardown share the requestQueue, progressDialog and alertDialog fields, dismiss what
 * is showing and null the queue.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obbevio.bluespider.hermina.Base64;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.ImagePicker;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested listener classes are static and each holds this fragment explicitly, reaching its
 * package-private fields and methods directly.
 */
public class Frag_Send_Message extends Fragment {
    /**
     * Holds the thank-you dialog so that teardown and its own button can dismiss it; it is null
     * until a send succeeds.
     */
    AlertDialog alertDialog;
    Button btn_send;
    EditText input_message;
    Spinner spinner_send_message_to;
    Snackbar snackbar;
    TextInputLayout inputLayoutmessage;
    /**
     * Built afresh for each send, and set back to null by the response, error and lifecycle paths
     * once they stop it.
     */
    RequestQueue requestQueue;
    private TextInputLayout inputLayoutPassword;
    EditText inputPassword;
    /**
     * Made non-cancelable in submitForm, so only a response path, the error listener or a teardown
     * closes it.
     */
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    protected ImageView imageView;
    protected Context context;
    private FloatingActionMenu menuEdit;
    /**
     * Set only by a successful activity result, and nothing here sets it back to false, so every
     * later send attaches the image.
     */
    Boolean isChangePhoto = false;
    /**
     * SendMessageRequest maps these label strings, not their positions, to server codes. Renaming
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
     * Returns the trimmed plaintext, or an empty string when MCrypt throws; the JSON parser then
     * rejects the empty text, so the failure ends in the response listener's JSONException path.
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
     * Returns an empty string on failure, so a value that cannot be encrypted is posted empty and
     * the request still goes out.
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
     * Replaces the snackbar field on each call and needs coordinatorLayout from onCreateView; the
     * X action closes whatever snackbar the field holds when tapped.
     */
    final void SnackbarMessage(String message) {

        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new SnackbarDismissListener(this));

        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.cream));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkLimeGreen));
        snackbar.show();

    }

    /**
     * Forces the soft keyboard open only when the view actually took focus and the fragment still
     * has an activity.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    final void submitForm() {

        // The message is checked first, so when both fields are empty only the message field is
        // flagged and focused.
        if (!validateEmpty(inputLayoutmessage, input_message, getString(R.string.err_message))) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.darkLimeGreen));
        progressDialog.setTitleText(getString(R.string.alert));
        progressDialog.setContentText(getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Update_Data";

        StringRequest stringRequest = new SendMessageRequest(this, Request.Method.POST, url,
                new SendResponseListener(this), new SendErrorListener(this));

        // Tagged with this fragment, so that leaving the screen cancels the send's answer.
        stringRequest.setTag(this);

        // Sets a 20 s timeout (20,000 ms) with zero retries, so a slow server gives one
        // SendErrorListener call instead of a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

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
     * Because of the trim, text of only spaces counts as empty. On success the error is cleared
     * and disabled, so the layout drops the space it kept for the message.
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
     * Uses the same rule as validateEmpty, fixed to the password field. It also runs on every
     * password edit, so the error appears as soon as the field is emptied.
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
        // Kept for adapters, dialogs and colors. onAttach runs before onCreateView, which needs
        // this value to build the spinner adapter.
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so inputPassword and btn_send are already bound; only the
        // password field gets a watcher.
        inputPassword.addTextChangedListener(new MyTextWatcher(this, inputPassword));

        if (btn_send != null) {
            btn_send.setOnClickListener(new SendClickListener(this));
        }
    }

    /**
     * One listener serves both floating buttons and picks its action from the clicked view's id.
     */
    private View.OnClickListener clickListener = new PhotoClickListener(this);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results (code 1) and gallery results (code 2) both come here, because requestCode
        // is not checked. A cancelled capture or pick leaves the image and isChangePhoto
        // unchanged.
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

        // Binds every view that the validators, listeners and SendMessageRequest read later. The
        // spinner starts at its first item, "All".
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
        if (menuEdit != null)
            menuEdit.setClosedOnTouchOutside(true);

        // fab1 opens the gallery picker and fab2 the camera, as dispatched in PhotoClickListener.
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

        // The thank-you dialog is dismissed on every stop, even one the user returns from, unlike
        // the queue and progress dialog below.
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

    /**
     * Each tap runs the full validate-then-send sequence of submitForm.
     */
    static class SendClickListener implements View.OnClickListener {

        private Frag_Send_Message fragment;

        SendClickListener(Frag_Send_Message fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View ignore) {
            fragment.submitForm();
        }
    }

    /**
     * Handles both photo buttons and reports any exception from the camera path as a snackbar with
     * the exception's message.
     */
    static class PhotoClickListener implements View.OnClickListener {

        final Frag_Send_Message fragment;

        PhotoClickListener(Frag_Send_Message fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.fab2:

                    try {

                        // From Marshmallow on, each tap asks for at most one missing permission,
                        // camera first, and launches the camera only once camera and storage are
                        // both granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // The camera rationale dialog is shown every time camera access is
                            // missing, and the request itself waits for its positive button.
                            if (fragment.context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(fragment.context);
                                dialog.setTitle("Camera Permission");
                                dialog.setMessage("The app needs camera permissions. Please grant this permission to continue using the features of the app.");
                                dialog.setPositiveButton(android.R.string.yes, new CameraPermissionClickListener(this));
                                dialog.setNegativeButton(android.R.string.no, null);
                                dialog.show();

                            } else if (fragment.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                // Storage is requested at once when no rationale is due; when one is
                                // due, a dialog explains it first, as for the camera.
                                if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                    // Storage is requested with permission request code 0; camera
                                    // uses 1.
                                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                                } else {

                                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(fragment.context);
                                    dialog.setTitle("Storage Permission");
                                    dialog.setMessage("The app needs storage permissions. Please grant this permission to continue using the features of the app.");
                                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                        }
                                    });
                                    dialog.setNegativeButton(android.R.string.no, null);
                                    dialog.show();

                                }

                            } else {

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                if (intent.resolveActivity(fragment.context.getPackageManager()) != null) {
                                    // The camera writes its full-size picture to this temp file,
                                    // and onActivityResult reads the result back through
                                    // ImagePicker.
                                    File photoFile = ImagePicker.getTempFile(fragment.context);
                                    if (photoFile != null) {
                                        Uri uri;
                                        // From Android N on, file:// URIs may not be shared with other apps
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // The authority must match a FileProvider declared in
                                            // the manifest; otherwise getUriForFile throws and the
                                            // catch below shows that message.
                                            uri = FileProvider.getUriForFile(fragment.context, "com.obbevio.bluespider.hermina.provider", new File(photoFile.getPath()));

                                        } else {
                                            uri = Uri.fromFile(ImagePicker.getTempFile(fragment.context));
                                        }

                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        fragment.startActivityForResult(intent, 1);
                                    }
                                }
                            }
                        } else {

                            // Before Marshmallow the storage request does not block: the capture
                            // intent below starts whatever the request's outcome.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if (ContextCompat.checkSelfPermission(fragment.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                                    }
                                }
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            if (intent.resolveActivity(fragment.context.getPackageManager()) != null) {

                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImagePicker.getTempFile(fragment.context)));
                                fragment.startActivityForResult(intent, 1);
                            }
                        }

                    } catch (Exception ex) {
                        fragment.SnackbarMessage(ex.getMessage());
                    }
                    break;

                case R.id.fab1:
                    // The gallery path checks no permission, and its result comes back under
                    // request code 2.
                    Intent chooseIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(chooseIntent, 2);
                    break;
            }

        }

    }

    static class CameraPermissionClickListener implements DialogInterface.OnClickListener {
        private PhotoClickListener outer;

        CameraPermissionClickListener(PhotoClickListener outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Called from the camera rationale dialog's positive button; it asks for CAMERA under
            // request code 1.
            outer.fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    static class SendResponseListener implements Response.Listener<String> {


        final Frag_Send_Message fragment;

        SendResponseListener(Frag_Send_Message fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {

            // When the fragment is no longer added, the reply is dropped and only the queue and
            // progress dialog are cleaned up.
            if (fragment.isAdded()) {
                String result = "";
                String responses = response.trim();
                // Strip the XML wrapper around the encrypted payload
                responses = responses.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
                responses = responses.replace("</string>", "");
                responses = fragment.Decrypt(responses).trim();

                try {

                    JSONArray jsonArray = new JSONArray(responses);

                    // An empty array ends the send silently, with neither a snackbar nor a dialog.
                    if (jsonArray.length() == 0) {

                        if (fragment.requestQueue != null) {
                            fragment.requestQueue.cancelAll(this);
                            fragment.requestQueue.stop();
                            fragment.requestQueue = null;
                        }

                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }

                        return;
                    }

                    // Only the last object's result survives the loop: for
                    // [{"result":"x"},{"result":"success"}] the send counts as a success.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        result = obj.getString("result").trim();
                    }

                    // Any other text, including an empty result, is shown as is in a snackbar.
                    if (result.equals("success")) {

                        if (fragment.requestQueue != null) {
                            fragment.requestQueue.cancelAll(this);
                            fragment.requestQueue.stop();
                            fragment.requestQueue = null;
                        }

                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }

                        View dialogView = View.inflate(fragment.getContext(), R.layout.dialog_style, null);

                        TextView _txt = (TextView) dialogView.findViewById(R.id.message);
                        _txt.setText(R.string.thank_you);
                        _txt.setTypeface(Typeface.MONOSPACE);
                        _txt.setTextColor(ContextCompat.getColor( fragment.context, R.color.list_color_sub_category));
                        _txt.setPadding(40, 40, 40, 40);

                        // Stored in the fragment so that teardown and ThankYouClickListener can
                        // dismiss it.
                        fragment.alertDialog = new AlertDialog.Builder(fragment.context)
                                .setIcon(R.mipmap.heart)
                                .setTitle(R.string.alert)
                                .setView(dialogView)
                                .setPositiveButton(R.string.now, new ThankYouClickListener(this))
                                .show();

                    } else {

                        if (fragment.requestQueue != null) {
                            fragment.requestQueue.cancelAll(this);
                            fragment.requestQueue.stop();
                            fragment.requestQueue = null;
                        }

                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }

                        fragment.SnackbarMessage(result);
                    }



                    // Runs after either branch. Both branches have already cleared the queue and
                    // dialog, so here the field is null and the dialog no longer showing.
                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.cancelAll(this);
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                } catch (JSONException e) {

                    // Reached for a reply that does not parse as a JSON array, including an empty
                    // decryption result, and for an object without a result key; the parser's
                    // message is shown.
                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.cancelAll(this);
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                    fragment.SnackbarMessage(e.getMessage());
                }
            } else {

                if (fragment.requestQueue != null) {
                    fragment.requestQueue.cancelAll(this);
                    fragment.requestQueue.stop();
                    fragment.requestQueue = null;
                }

                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }

            }
        }
    }

    static class ThankYouClickListener implements DialogInterface.OnClickListener {
        private SendResponseListener outer;

        ThankYouClickListener(SendResponseListener outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {

                // Closes the dialog first, then hands control to the fragment's onBackPressed.
                outer.fragment.alertDialog.dismiss();
                outer.fragment.onBackPressed();
            }
        }

    static class SendErrorListener implements Response.ErrorListener {

        private Frag_Send_Message fragment;

        SendErrorListener(Frag_Send_Message fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // Every Volley failure, such as a timeout, no connection or an HTTP error status, ends
            // with the same fixed text; the error details are not shown.
            if (fragment.requestQueue != null) {
                fragment.requestQueue.cancelAll(this);
                fragment.requestQueue.stop();
                fragment.requestQueue = null;
            }

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            fragment.SnackbarMessage("Connection Error");
        }
    }

    /**
     * POST body for the send. Every non-empty value except pdata9 and pgcm_id goes through Encrypt;
     * pemail and pdata3 carry the e-mail and password of the sender, which the service checks.
     */
    static class SendMessageRequest extends StringRequest {

        private Frag_Send_Message fragment;

        SendMessageRequest(Frag_Send_Message fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.fragment = fragment;
        }

        /**
         * Volley calls this when it builds the form-encoded body, so the spinner, password,
         * message and image are read at that moment, not when submitForm ran.
         */
        @Override
        protected final Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            params.put("KEY", fragment.Encrypt("API_KEY_PLACEHOLDER"));
            params.put("pmethod", fragment.Encrypt("insert send message"));
            params.put("pemail", fragment.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            params.put("pwhere1", "");
            params.put("pwhere2", "");

            // pdata1 carries the stored user's getMRID value, encrypted like the e-mail.
            params.put("pdata1", fragment.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));

            // Unmapped labels (e.g. "All") are sent as shown in the spinner
            String message_to = fragment.spinner_send_message_to.getSelectedItem().toString();


            // -1 marks a label with no server code, and the second switch then leaves message_to
            // unchanged. Example: "Director" gives 1 in the first switch and "head" in the second.
            int selectedItemPosition = -1;

            switch(message_to) {
                case "Doctor" :
                    selectedItemPosition = 0;
                    break;
                case "Director" :
                    selectedItemPosition = 1;
                    break;
                case "Patient" :
                    selectedItemPosition = 2;
                    break;
                case "Admin" :
                    selectedItemPosition = 3;
                    break;
            }

            // Map the spinner label to the server's recipient code
            switch (selectedItemPosition) {
                case 0:
                    message_to = "dokter";
                    break;
                case 1:
                    message_to = "head";
                    break;
                case 2:
                    message_to = "pasien";
                    break;
                case 3:
                    message_to = "admin";
                    break;
            }

            params.put("pdata2", fragment.Encrypt(message_to));

            // The password is posted untrimmed, unlike the message, so leading or trailing spaces
            // are sent even though validation trims them.
            params.put("pdata3", fragment.Encrypt(fragment.inputPassword.getText().toString()));
            params.put("pdata4", fragment.Encrypt(fragment.input_message.getText().toString().trim()));

            params.put("pdata5", "");
            params.put("pdata6", "");
            params.put("pdata7", "");
            params.put("pdata8", "");

            String byte_array = "";

            ByteArrayOutputStream bao;
            bao = new ByteArrayOutputStream();
            // The drawing cache renders the ImageView as displayed, so the JPEG has the view's
            // size and scaling, not the original photo's.
            fragment.imageView.setDrawingCacheEnabled(true);
            fragment.imageView.buildDrawingCache();
            Bitmap bm = fragment.imageView.getDrawingCache();
            // Without a changed photo, pdata9 stays an empty string. With one, the JPEG at quality
            // 100 is Base64-encoded.
            if(fragment.isChangePhoto) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                byte_array = Base64.encodeBytes(ba);
            }
            params.put("pdata9", byte_array);
            params.put("pdevice", fragment.Encrypt("android"));
            params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());

            return params;
        }
    }

    static class SnackbarDismissListener implements View.OnClickListener {

        private Frag_Send_Message fragment;

        SnackbarDismissListener(Frag_Send_Message fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View ignore) {
            // Closes the snackbar the fragment holds now, which is the one most recently created
            // by SnackbarMessage.
            fragment.snackbar.dismiss();
        }
    }

    static class MyTextWatcher implements TextWatcher {

        private View view;
        private Frag_Send_Message fragment;

        MyTextWatcher(Frag_Send_Message fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Dispatches on the id of the view the watcher was built with, so one class can serve
         * either field.
         */
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.input_t_message:
                    fragment.validateEmpty(fragment.inputLayoutmessage, fragment.input_message, fragment.getString(R.string.err_message));
                    break;

                case R.id.input_Password:
                    // Uses the raw length, so a password of only spaces enables the button while
                    // validatePassword below still shows the error.
                    if (s.length() == 0) {
                        fragment.btn_send.setEnabled(false);
                        fragment.btn_send.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.purple_btn_disabled));
                    } else {
                        fragment.btn_send.setEnabled(true);
                        fragment.btn_send.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.darkLimeGreen));
                    }
                    fragment.validatePassword();
                    break;
            }
        }
    }
}
