/*
 * Shows the signed-in user's profile, filled from the User held by the app's preference manager,
 * and lets the user edit it and send the changes to the server. Save runs submitForm, which
 * validates name and password, shows a blocking progress dialog and queues a Volley POST.
 * ProfileRequest builds encrypted form fields and, when a new photo was picked, a JPEG of the
 * profile image. ProfileResponseListener decrypts the reply: on the success marker it stores an
 * updated User and finishes with RESULT_OK, and otherwise it shows the reply in a snackbar. The
 * static listener classes keep a reference to the activity and read and write its fields
 * (requestQueue, loadingDialog, vPhoto, isChangePhoto) directly, so the activity, the request and
 * the callbacks share that state.
 */
package com.obbevio.bluespider.hermina;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Class_Settings_Profile extends AppCompatActivity {
    protected ImageView profileImage;
    /**
     * Set inside getParams to either the newly encoded photo or the stored photo, then read by the
     * response listener to build the stored User, so it only holds a value once the request body
     * has been built.
     */
    String vPhoto;
    /**
     * Becomes true in onActivityResult once any picked or captured image is shown; getParams then
     * uploads the image view's contents instead of an empty photo field.
     */
    Boolean isChangePhoto = false;
    private CoordinatorLayout coordinatorLayout;
    FloatingActionMenu menuEdit;
    public TextView nav_name, nav_email;
    private TextInputLayout inputLayoutName,inputLayoutPassword;
    private EditText inputName,inputMRID,input_about,inputmedical_education,inputfellowship,inputorganization,inputPassword;
    Button btnSave;
    /**
     * Null means no request is queued; submitForm creates it lazily, and every callback and
     * lifecycle path that cancels also sets it back to null.
     */
    RequestQueue requestQueue;
    SweetAlertDialog loadingDialog;
    /**
     * Returns MCrypt's trimmed plaintext, or an empty string if decryption throws, so callers can
     * compare against a marker without a null check; a reply that fails to decrypt yields "" and
     * falls into the failure branch.
     */
    final String Decrypt(String eValue) {
        MCrypt mCrypt = new MCrypt();
        String dValue = "";
        try {
            dValue = mCrypt.decrypt(eValue).trim();
        } catch (Exception e) {

        }
        return dValue;
    }

    /**
     * Same contract as Decrypt: any exception gives an empty string, so a field that fails to
     * encrypt is sent empty and the request still goes out.
     */
    final String Encrypt(String dValue) {
        MCrypt mCrypt = new MCrypt();
        String eValue = "";
        try {
            eValue = mCrypt.encrypt(dValue).trim();
        } catch (Exception e) {

        }
        return eValue;
    }

    /**
     * Kept as a field so SnackbarDismissListener can dismiss the most recently shown snackbar from
     * its X action.
     */
    Snackbar snackbar;
    /**
     * Needs coordinatorLayout from onCreate; the message stays for LENGTH_LONG, with a white X
     * action on the primary-colour background.
     */
    final void SnackbarMessage(String msg) {
        snackbar = Snackbar
                .make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction("X", new SnackbarDismissListener(this));
        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.colorWhite));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Builds the floating menu's icon toggle: a 50 ms shrink to 20 % of full size, then a 150 ms
     * grow back with overshoot. The icon is swapped when the grow starts, while it is still small.
     * Requires menuEdit to be non-null.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuEdit.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuEdit.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuEdit.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuEdit.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // Only scaleInX carries the listener, so the icon changes once per toggle, exactly when
        // the grow phase begins.
        scaleInX.addListener(new MenuIconAnimatorListener(this));

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) runs the grow after the shrink; scaleOutY plays with scaleOutX and has
        // the same 50 ms, so both axes finish together before the grow starts.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menuEdit.setIconToggleAnimatorSet(set);
    }

    /**
     * One instance serves both the camera and the gallery button; onClick branches on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new PhotoClickListener(this);

    /**
     * Stops at the first failing check, so an empty name leaves any password error unchanged. Only
     * when both checks pass does it show the non-cancelable progress dialog and build the request.
     */
    final void submitForm() {
        if (!validateName()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        loadingDialog.setTitleText(getString(R.string.progress_dialog));
        loadingDialog.setContentText(getString(R.string.app_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Values are read and trimmed at submit time and passed to both the request and the
        // response listener, so the stored User matches what was sent.
        final String URL = CommonUtil.SERVER_IP + "/Create_Update_Mobile_User";
        final String name = inputName.getText().toString().trim();
        final String mrid = inputMRID.getText().toString().trim();
        final String about = input_about.getText().toString().trim();
        final String medical_education = inputmedical_education.getText().toString().trim();
        final String fellowship = inputfellowship.getText().toString().trim();
        final String organization = inputorganization.getText().toString().trim();
        final String input_password = inputPassword.getText().toString().trim();
        final StringRequest request = new ProfileRequest(this, Request.Method.POST, URL,
                new ProfileResponseListener(this, name, mrid, about, medical_education, fellowship, organization),
                new ProfileErrorListener(this),
                name, mrid, about, medical_education, fellowship, organization, input_password);

        // A 20 s timeout with zero retries: a slow server produces one error callback after 20000
        // ms instead of a second POST.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int)TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is added only when no queue exists. When a queue is already set, this press
        // calls cancelAll with the activity as tag and clears the queue, and nothing is sent on
        // that press.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);
        } else {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Whitespace-only input counts as empty because of trim. On success it clears both the error
     * text and the reserved error space, so the layout shrinks back.
     */
    final boolean validateName() {
        if (inputName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setErrorEnabled(true);
            inputLayoutName.setError(getString(R.string.app_err_msg_name));
            requestFocus(inputName);
            return false;
        } else {
            inputLayoutName.setError(null);
            inputLayoutName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same pattern as validateName, applied to the password field.
     */
    final boolean validatePassword() {
        if (inputPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setErrorEnabled(true);
            inputLayoutPassword.setError(getString(R.string.app_err_msg_password));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Any RESULT_OK is handled the same way whatever the requestCode (1 for camera, 2 for
     * gallery). ImagePicker turns the result into a Bitmap, and the menu closes with its
     * animation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            final Bitmap photo = ImagePicker.getImageFromResult(this, resultCode, data);
            profileImage.setImageBitmap(photo);
            menuEdit.close(true);
            // Marks the photo as changed so that getParams compresses and sends the image now
            // shown.
            isChangePhoto = Boolean.TRUE;
        }
    }

    /**
     * Cancels pending work and dismisses the dialog before finishing, so no callback runs against
     * a closed screen.
     */
    public void onBackPressed() {
        if(requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_settings_profile);

        // The snackbar is anchored to this layout, so the lookup must happen before any
        // SnackbarMessage call.
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }

        profileImage = (ImageView) findViewById(R.id.profile_image);
        nav_name = (TextView)findViewById(R.id.profile_name);
        nav_email = (TextView)findViewById(R.id.profile_details);
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputName = (EditText) findViewById(R.id.input_name);
        inputMRID = (EditText) findViewById(R.id.input_mrid);
        EditText dob = (EditText) findViewById(R.id.input_dob);
        EditText payment = (EditText) findViewById(R.id.input_payment);
        input_about = (EditText) findViewById(R.id.input_about);
        inputmedical_education = (EditText) findViewById(R.id.input_medical_education);
        inputfellowship = (EditText) findViewById(R.id.input_fellowship);
        inputorganization = (EditText) findViewById(R.id.input_organization);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        inputPassword = (EditText) findViewById(R.id.input_password);
        btnSave = (Button) findViewById(R.id.btnsave);
        // Reads the stored photo. A null or empty value, or any exception while decoding, falls
        // back to the default_image drawable.
        if (MyApplication.getInstance().getPrefManager().getUser().getPhoto() != null
                && !MyApplication.getInstance().getPrefManager().getUser().getPhoto().equals("")) {
            try {
                byte[] decodedString = Base64.decode(MyApplication.getInstance().getPrefManager().getUser().getPhoto());
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileImage.setImageBitmap(decodedByte);
            } catch (Exception ex) {
                Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
                profileImage.setImageBitmap(avatar);
            }
        } else {
            Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
            profileImage.setImageBitmap(avatar);
        }
        // Fields are refilled from the stored User each time the screen opens, so edits that never
        // reached the success branch are not kept.
        nav_name.setText(MyApplication.getInstance().getPrefManager().getUser().getName());
        nav_email.setText(MyApplication.getInstance().getPrefManager().getUser().getEmail());
        inputName.setText(MyApplication.getInstance().getPrefManager().getUser().getName());
        inputMRID.setText(MyApplication.getInstance().getPrefManager().getUser().getMRID());
        dob.setText(MyApplication.getInstance().getPrefManager().getUser().getDOB());
        payment.setText(MyApplication.getInstance().getPrefManager().getUser().getpayment());
        input_about.setText(MyApplication.getInstance().getPrefManager().getUser().getabout());
        inputmedical_education.setText(MyApplication.getInstance().getPrefManager().getUser().getmedical_education());
        inputfellowship.setText(MyApplication.getInstance().getPrefManager().getUser().getfellowship());
        inputorganization.setText(MyApplication.getInstance().getPrefManager().getUser().getorganization());
        // Every field gets a watcher, but MyTextWatcher acts only on the name and password ids;
        // the rest fall to its default case.
        inputName.addTextChangedListener(new MyTextWatcher(this, inputName));
        inputMRID.addTextChangedListener(new MyTextWatcher(this, inputMRID));
        dob.addTextChangedListener(new MyTextWatcher(this, dob));
        payment.addTextChangedListener(new MyTextWatcher(this, payment));
        input_about.addTextChangedListener(new MyTextWatcher(this, input_about));
        inputmedical_education.addTextChangedListener(new MyTextWatcher(this, inputmedical_education));
        inputfellowship.addTextChangedListener(new MyTextWatcher(this, inputfellowship));
        inputorganization.addTextChangedListener(new MyTextWatcher(this, inputorganization));
        inputPassword.addTextChangedListener(new MyTextWatcher(this, inputPassword));
        menuEdit = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        if (menuEdit != null) {
            menuEdit.setClosedOnTouchOutside(true);
        }
        // Both floating buttons share clickListener; onClick tells them apart by id.
        FloatingActionButton fabCamera = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        if (fabCamera != null) {
            fabCamera.setOnClickListener(clickListener);
        }
        FloatingActionButton fabGallery = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);
        if (fabGallery != null) {
            fabGallery.setOnClickListener(clickListener);
        }

        createCustomAnimation();

        // Removing the key listeners keeps MR ID, date of birth and payment from being typed into,
        // while setText above still fills them.
        inputMRID.setKeyListener(null);
        dob.setKeyListener(null);
        payment.setKeyListener(null);

        if (btnSave != null) {
            btnSave.setOnClickListener(new SaveClickListener(this));
        }

        // Only user level "dokter" sees about, medical education and organization. For others
        // these fields are GONE, but their values are still read and sent in the request.
        // Fellowship stays visible for every level.
        if (MyApplication.getInstance().getPrefManager().getUser().getUserLevel().equals("dokter")) {
            input_about.setVisibility(View.VISIBLE);
            inputmedical_education.setVisibility(View.VISIBLE);
            inputorganization.setVisibility(View.VISIBLE);
        } else {
            input_about.setVisibility(View.GONE);
            inputmedical_education.setVisibility(View.GONE);
            inputorganization.setVisibility(View.GONE);
        }
    }

    /**
     * Same cleanup as onBackPressed, run before super.onDestroy.
     */
    protected void onDestroy() {
        if(requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Cancels the request on every pause but dismisses the dialog only when finishing, since a
     * paused activity that is not finishing keeps its window.
     */
    protected void onPause() {
        if(requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        if (isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onPause();
    }

    /**
     * Routes the toolbar's navigation arrow to onBackPressed so both exits share one cleanup path.
     */
    static class BackClickListener implements View.OnClickListener {
        private Class_Settings_Profile owner;

        BackClickListener(Class_Settings_Profile class_Settings_Profile) {
            this.owner = class_Settings_Profile;
        }

        public void onClick(View v) {
            this.owner.onBackPressed();
        }
    }

    /**
     * Connects the Save button to submitForm.
     */
    static class SaveClickListener implements View.OnClickListener {
        private Class_Settings_Profile owner;

        SaveClickListener(Class_Settings_Profile class_Settings_Profile) {
            this.owner = class_Settings_Profile;
        }

        public void onClick(View v) {
            this.owner.submitForm();
        }
    }

    /**
     * Chooses the camera icon when the menu reports it is open and the image icon otherwise,
     * reading isOpened at the moment the grow animation starts.
     */
    static class MenuIconAnimatorListener extends AnimatorListenerAdapter {
        private Class_Settings_Profile owner;

        MenuIconAnimatorListener(Class_Settings_Profile class_Settings_Profile) {
            this.owner = class_Settings_Profile;
        }

        public void onAnimationStart(Animator animation) {
            this.owner.menuEdit.getMenuIconView().setImageResource(this.owner.menuEdit.isOpened() ? R.drawable.ic_camera_white_48dp : R.drawable.ic_image_white_48dp);
        }
    }

    /**
     * On API 23+ the camera path first asks for camera permission through a dialog, then for
     * storage, and launches capture only when both are granted. Each permission prompt ends the
     * click, so the user taps again after granting. Below API 23 it may ask for storage but goes
     * on to capture without waiting for the answer.
     */
    static class PhotoClickListener implements View.OnClickListener {
        final Class_Settings_Profile activity;

        PhotoClickListener(Class_Settings_Profile class_Settings_Profile) {
            this.activity = class_Settings_Profile;
        }

        public void onClick(View v) {
            Intent gallery;
            switch (v.getId()) {
                case R.id.material_design_floating_action_menu_item1:
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (this.activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                            alertBuilder.setTitle("Camera Permission");
                            alertBuilder.setMessage("The app needs camera permissions. Please grant this permission to continue using the features of the app.");
                            alertBuilder.setPositiveButton(android.R.string.yes, new CameraPermissionClickListener(this));
                            alertBuilder.setNegativeButton(android.R.string.no, null);
                            alertBuilder.show();
                        } else if (this.activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // shouldShowRequestPermissionRationale is false on the first ask, so
                            // the request goes out directly; it is true after a previous denial,
                            // which leads to the explaining dialog below.
                            if (!this.activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                                this.activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                            } else {
                                // denied before: say why, then ask again
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                                alertBuilder.setTitle("Storage Permission");
                                alertBuilder.setMessage("The app needs storage permissions. Please grant this permission to continue using the features of the app.");
                                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                                    }
                                });
                                alertBuilder.setNegativeButton(android.R.string.no, null);
                                alertBuilder.show();
                            }
                        } else {
                            // resolveActivity returns null when no app handles image capture, and
                            // the click then does nothing.
                            intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                                File file = ImagePicker.getTempFile(this.activity);
                                if (file != null) {
                                    Uri outputUri;
                                    // From API 24 on, file:// URIs can't be shared with the camera app
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        outputUri = FileProvider.getUriForFile(this.activity, "com.obbevio.bluespider.hermina.provider", file);
                                    } else {
                                        outputUri = Uri.fromFile(ImagePicker.getTempFile(this.activity));
                                    }
                                    // "output" is the key the capture intent reads to write the
                                    // full-size image to the given URI; request code 1 marks
                                    // camera results.
                                    intent.putExtra("output", outputUri);
                                    this.activity.startActivityForResult(intent, 1);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Asks for storage only on API 16+, without a prior denial; the capture below
                    // starts in the same click whatever the user answers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                    }
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                        File file2 = ImagePicker.getTempFile(this.activity);
                        if (file2 != null) {
                            // Below API 23 this path passes a plain file URI as the capture
                            // output.
                            Uri outputUri2 = Uri.fromFile(file2);
                            intent.putExtra("output", outputUri2);
                            this.activity.startActivityForResult(intent, 1);
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.material_design_floating_action_menu_item2:
                    // Gallery pick uses request code 2 and checks no permission in this branch.
                    gallery = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    this.activity.startActivityForResult(gallery, 2);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Requests the camera permission with request code 1, apart from the storage requests, which
     * use 0.
     */
    static class CameraPermissionClickListener implements DialogInterface.OnClickListener {
        private PhotoClickListener owner;

        CameraPermissionClickListener(PhotoClickListener parent) {
            this.owner = parent;
        }

        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(this.owner.activity, new String[]{"android.permission.CAMERA"}, 1);
        }
    }

    /**
     * Holds the values captured at submit time so the User stored on success matches the form
     * contents that were sent.
     */
    static class ProfileResponseListener implements Response.Listener<String> {
        private Class_Settings_Profile owner;
        private String name;
        private String mrid;
        private String about;
        private String medicalEducation;
        private String fellowship;
        private String organization;

        ProfileResponseListener(Class_Settings_Profile class_Settings_Profile, String str, String str2, String str3, String str4, String str5, String str6) {
            this.owner = class_Settings_Profile;
            this.name = str;
            this.mrid = str2;
            this.about = str3;
            this.medicalEducation = str4;
            this.fellowship = str5;
            this.organization = str6;
        }

        public void onResponse(String response) {
            // Strip the SOAP XML wrapper around the encrypted payload
            String newResponse = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
            String strResponse = this.owner.Decrypt(newResponse);
            // The decrypted reply must equal "*Success*" exactly; anything else, including "" from
            // a failed decryption, goes to the snackbar branch.
            if (strResponse.equals("*Success*")) {
                // Name, about, education, fellowship and organization come from the form; the
                // stored MR ID is kept unless it is empty, so stored "" and typed "A1" gives "A1".
                // The photo is vPhoto as set by getParams, and every other field is copied from
                // the stored user.
                User user = new User(this.name,  MyApplication.getInstance().getPrefManager().getUser().getPhone(), !MyApplication.getInstance().getPrefManager().getUser().getMRID().equals("") ? MyApplication.getInstance().getPrefManager().getUser().getMRID() : this.mrid,MyApplication.getInstance().getPrefManager().getUser().getDOB(), MyApplication.getInstance().getPrefManager().getUser().getEmail(), this.owner.vPhoto, MyApplication.getInstance().getPrefManager().getUser().getUserLevel(), this.about, this.medicalEducation, this.fellowship, this.organization, MyApplication.getInstance().getPrefManager().getUser().getalert(), MyApplication.getInstance().getPrefManager().getUser().getpayment(), MyApplication.getInstance().getPrefManager().getUser().getlogin_by());
                MyApplication.getInstance().getPrefManager().storeUser(user);
                Intent intent = new Intent();
                intent.putExtra("menu", "Profile User");
                // The caller receives "menu" = "Profile User" with RESULT_OK.
                this.owner.setResult(RESULT_OK, intent);
                // Clears the queue and dialog before finish so the closing activity leaves no
                // request or window open.
                if (this.owner.requestQueue != null) {
                    this.owner.requestQueue.cancelAll(this);
                    this.owner.requestQueue = null;
                }
                if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
                    this.owner.loadingDialog.dismiss();
                }
                this.owner.finish();
                return;
            }
            if (this.owner.requestQueue != null) {
                this.owner.requestQueue.cancelAll(this);
                this.owner.requestQueue = null;
            }
            if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
                this.owner.loadingDialog.dismiss();
            }
            // Decrypts the reply a second time and shows that text, which is "" when decryption
            // failed.
            this.owner.SnackbarMessage(this.owner.Decrypt(newResponse));
        }
    }

    /**
     * Runs for timeouts and network or server errors; it clears the same state as the response
     * listener, then shows a fixed message.
     */
    static class ProfileErrorListener implements Response.ErrorListener {
        private Class_Settings_Profile owner;

        ProfileErrorListener(Class_Settings_Profile class_Settings_Profile) {
            this.owner = class_Settings_Profile;
        }

        public void onErrorResponse(VolleyError error) {
            if (this.owner.requestQueue != null) {
                this.owner.requestQueue.cancelAll(this);
                this.owner.requestQueue = null;
            }
            if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
                this.owner.loadingDialog.dismiss();
            }
            this.owner.SnackbarMessage("Connection Error");
        }
    }

    /**
     * Carries the form values captured in submitForm; the body is built later in getParams.
     */
    static class ProfileRequest extends StringRequest {
        private Class_Settings_Profile owner;
        private String name;
        private String mrid;
        private String about;
        private String medicalEducation;
        private String fellowship;
        private String organization;
        private String password;

        ProfileRequest(Class_Settings_Profile class_Settings_Profile, int i, String str, Response.Listener<String> listener, Response.ErrorListener errorListener, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
            super(i, str, listener, errorListener);
            this.owner = class_Settings_Profile;
            this.name = str2;
            this.mrid = str3;
            this.about = str4;
            this.medicalEducation = str5;
            this.fellowship = str6;
            this.organization = str7;
            this.password = str8;
        }

        @Override
        protected final Map<String, String> getParams() {
            HashMap<String, String> prms = new HashMap<>();
            prms.put("KEY", this.owner.Encrypt("YOUR_API_KEY"));
            prms.put("pmethod", this.owner.Encrypt("changeprofile new"));
            prms.put("pname", this.owner.Encrypt(this.name));
            prms.put("pphone", "");
            prms.put("pmr_id", this.owner.Encrypt(this.mrid));
            // Date of birth and email come from the stored user, not from the form.
            prms.put("pdob", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getDOB()));
            prms.put("pemail", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
            // This key carries the stored user level, encrypted like the other fields.
            prms.put("pnewemail", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getUserLevel()));
            prms.put("pabout", this.owner.Encrypt(this.about));
            prms.put("pmedical_education", this.owner.Encrypt(this.medicalEducation));
            prms.put("pfellowship", this.owner.Encrypt(this.fellowship));
            prms.put("porganization", this.owner.Encrypt(this.organization));
            prms.put("ppasword", this.owner.Encrypt(this.password));
            prms.put("pnewpasword", "");
            prms.put("pdevice", this.owner.Encrypt("android"));
            prms.put("pgcm_id", "");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The drawing cache holds the bitmap currently shown in the image view, which is the
            // picked photo when isChangePhoto is true.
            this.owner.profileImage.setDrawingCacheEnabled(true);
            this.owner.profileImage.buildDrawingCache();
            Bitmap bitmap = this.owner.profileImage.getDrawingCache();
            if (this.owner.isChangePhoto) {
                // JPEG at quality 100, then Base64 text; vPhoto keeps the same string for the User
                // stored on success.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                this.owner.vPhoto = Base64.encodeBytes(stream.toByteArray());
                prms.put("pphoto", this.owner.vPhoto);
            } else {
                prms.put("pphoto", "");
                // An unchanged photo sends an empty pphoto, and vPhoto keeps the stored photo so
                // the updated User does not lose its picture.
                this.owner.vPhoto = MyApplication.getInstance().getPrefManager().getUser().getPhoto();
            }
            prms.put("pinterval", "");
            prms.put("ppayment", "");
            prms.put("pactivekey", "");
            return prms;
        }
    }

    /**
     * Dismisses whichever snackbar the activity last stored in its field.
     */
    static class SnackbarDismissListener implements View.OnClickListener {
        private Class_Settings_Profile owner;

        SnackbarDismissListener(Class_Settings_Profile class_Settings_Profile) {
            this.owner = class_Settings_Profile;
        }

        public void onClick(View view) {
            this.owner.snackbar.dismiss();
        }
    }

    /**
     * One watcher per field; only the name and password ids trigger work after each edit.
     */
    static class MyTextWatcher implements TextWatcher {
        private Class_Settings_Profile owner;
        private View view;

        MyTextWatcher(Class_Settings_Profile class_Settings_Profile, View view) {
            this.owner = class_Settings_Profile;
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (this.view.getId()) {
                case R.id.input_name:
                    // Re-runs name validation on every change, so the error appears or clears
                    // while typing.
                    this.owner.validateName();
                    return;
                case R.id.input_password:
                    // Save is enabled only while the password field is non-empty: an empty field
                    // disables it with the green_300 background, and any text enables it with the
                    // primary colour.
                    if (editable.length() == 0) {
                        this.owner.btnSave.setEnabled(false);
                        this.owner.btnSave.setBackgroundColor(ContextCompat.getColor(this.owner, R.color.green_300));
                    } else {
                        this.owner.btnSave.setEnabled(true);
                        this.owner.btnSave.setBackgroundColor(ContextCompat.getColor(this.owner, R.color.colorPrimary));
                    }
                    // Validation runs after the button update, so clearing the password both
                    // disables Save and shows the password error.
                    this.owner.validatePassword();
                    return;
                default:
                    return;
            }
        }
    }
}
