package com.obbevio.bluespider.hermina;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.concurrent.TimeUnit;

public class Class_Settings_Profile extends AppCompatActivity {
    protected ImageView profileImage;
    String vPhoto;
    Boolean isChangePhoto = false;
    private CoordinatorLayout coordinatorLayout;
    FloatingActionMenu menuEdit;
    public TextView nav_name, nav_email;
    private TextInputLayout inputLayoutName,inputLayoutPassword;
    private EditText inputName,inputMRID,input_about,inputmedical_education,inputfellowship,inputorganization,inputPassword;
    Button btnSave;
    RequestQueue requestQueue;
    SweetAlertDialog loadingDialog;
    final String Decrypt(String eValue) {
        MCrypt mCrypt = new MCrypt();
        String dValue = "";
        try {
            dValue = mCrypt.decrypt(eValue).trim();
        } catch (Exception e) {

        }
        return dValue;
    }

    final String Encrypt(String dValue) {
        MCrypt mCrypt = new MCrypt();
        String eValue = "";
        try {
            eValue = mCrypt.encrypt(dValue).trim();
        } catch (Exception e) {

        }
        return eValue;
    }

    Snackbar snackbar;
    final void SnackbarMessage(String msg) {
        snackbar = Snackbar
                .make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction("X", new Class_Settings_Profile$8(this));
        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.colorWhite));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        snackbar.show();
    }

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

        scaleInX.addListener(new Class_Settings_Profile$3(this));

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menuEdit.setIconToggleAnimatorSet(set);
    }

    private View.OnClickListener clickListener = new Class_Settings_Profile$4(this);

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

        final String URL = CommonUtil.SERVER_IP + "/Create_Update_Mobile_User";
        final String name = inputName.getText().toString().trim();
        final String mrid = inputMRID.getText().toString().trim();
        final String about = input_about.getText().toString().trim();
        final String medical_education = inputmedical_education.getText().toString().trim();
        final String fellowship = inputfellowship.getText().toString().trim();
        final String organization = inputorganization.getText().toString().trim();
        final String input_password = inputPassword.getText().toString().trim();
        final StringRequest request = new Class_Settings_Profile$7(this, Request.Method.POST, URL,
                new Class_Settings_Profile$5(this, name, mrid, about, medical_education, fellowship, organization),
                new Class_Settings_Profile$6(this),
                name, mrid, about, medical_education, fellowship, organization, input_password);

        request.setRetryPolicy(new DefaultRetryPolicy(
                (int)TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);
        } else {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            final Bitmap photo = ImagePicker.getImageFromResult(this, resultCode, data);
            profileImage.setImageBitmap(photo);
            menuEdit.close(true);
            isChangePhoto = Boolean.TRUE;
        }
    }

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

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new Class_Settings_Profile$1(this));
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
        inputName.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputName));
        inputMRID.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputMRID));
        dob.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, dob));
        payment.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, payment));
        input_about.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, input_about));
        inputmedical_education.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputmedical_education));
        inputfellowship.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputfellowship));
        inputorganization.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputorganization));
        inputPassword.addTextChangedListener(new Class_Settings_Profile$MyTextWatcher(this, inputPassword));
        menuEdit = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        if (menuEdit != null) {
            menuEdit.setClosedOnTouchOutside(true);
        }
        FloatingActionButton fabCamera = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        if (fabCamera != null) {
            fabCamera.setOnClickListener(clickListener);
        }
        FloatingActionButton fabGallery = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);
        if (fabGallery != null) {
            fabGallery.setOnClickListener(clickListener);
        }

        createCustomAnimation();

        inputMRID.setKeyListener(null);
        dob.setKeyListener(null);
        payment.setKeyListener(null);

        if (btnSave != null) {
            btnSave.setOnClickListener(new Class_Settings_Profile$2(this));
        }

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

    protected void onDestroy() {
        if(requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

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
}
