/*
 * Runs a six-page patient registration form in a ViewPager, with a row of dots and previous/next
 * buttons driven by a page-change listener. The activity holds every form view in package-visible
 * fields and hands itself to helper objects: a view binder, click listeners, request objects and
 * response listeners. Validators each check one field, mark its TextInputLayout with an error and
 * move focus there. Two POST requests go to the same server endpoint, each behind a progress
 * dialog the user cannot cancel. Small helpers cover date checking, email matching and the MCrypt
 * encrypt/decrypt wrappers.
 */
package com.obbevio.bluespider.hermina;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class Class_Add_Patient_New extends AppCompatActivity {

    /**
     * The parent view for every snackbar made in SnackbarMessage; it is looked up once in
     * onCreate.
     */
    private CoordinatorLayout coordinatorLayout;
    TextView cf_reg_patientid, cf_reg_patientmrid, cf_reg_patientname, cf_reg_patientnoid, cf_reg_type_of_payment, cf_reg_plan_visit_to_branch, cf_reg_nationality,
            cf_reg_dob, cf_reg_pob, cf_reg_sex, cf_reg_marital_status, cf_reg_religion, cf_reg_education, cf_reg_employment, cf_label_reg_patientmrid,
            cf_reg_fathers_name, cf_reg_mothers_name, cf_reg_home_address, cf_reg_home_number,cf_reg_hp_1, cf_reg_hp_2, cf_reg_name_of_wife_husband,
            cf_reg_office_number, cf_reg_district,
            cf_reg_sub_district, cf_reg_urban_village, cf_reg_province, cf_sign1, cf_reg_blood_type, cf_reg_email, cf_reg_office_email,
            cf_reg_econ_name,cf_reg_econ_noid,cf_reg_econ_pob,cf_reg_econ_dob,cf_reg_econ_relation,cf_reg_econ_education,cf_reg_econ_employment,
            cf_reg_econ_address,cf_reg_econ_home_number,cf_reg_econ_hp_1,cf_reg_econ_hp_2;

    /**
     * onCreate does not assign these fields itself, and the validators below read the EditText
     * fields directly, so a validator must not run before they are set.
     */
    EditText et_input_patientmrid, et_input_patientname, et_input_patientnoid,
            et_input_pob, et_input_dob, et_input_marital_status, et_input_religion, et_input_education, et_input_employment,
            et_input_fathers_name, et_input_mothers_name, et_input_home_address, et_input_home_number,
            et_input_hp_1, et_input_hp_2, et_input_name_of_wife_husband,
            et_input_office_number, et_input_blood_type, et_input_district,
            et_input_sub_district, et_input_urban_village, et_input_province, et_input_email, et_input_office_email, et_input_type_of_payment,
            et_input_plan_visit_to_branch,
            et_input_econ_name, et_input_econ_noid, et_input_econ_pob, et_input_econ_dob, et_input_econ_relation, et_input_econ_education,
            et_input_econ_employment, et_input_econ_address, et_input_econ_home_number, et_input_econ_hp_1, et_input_econ_hp_2;

    /**
     * The radio groups for nationality and sex are declared here but not read anywhere in this
     * class.
     */
    RadioGroup rg_reg_nationality, rg_reg_sex;

    /**
     * Each wrapper shows the error for its matching EditText; the validators turn error mode on
     * before setting a message and turn it off again after clearing one.
     */
    TextInputLayout inputLayout_patientname, inputLayout_pob, inputLayout_dob, inputLayout_marital_status, inputLayout_religion,
            inputLayout_education, inputLayout_employment, inputLayout_fathers_name, inputLayout_mothers_name, inputLayout_home_address,
            inputLayout_hp_1, inputLayout_blood_type, inputLayout_district, inputLayout_sub_district, inputLayout_urban_village, inputLayout_province,
            inputLayout_email, inputLayout_office_email, inputLayout_patientmrid, inputLayout_patientnoid, inputLayout_type_of_payment, inputLayout_plan_visit_to_branch,
            inputLayout_econ_dob;


    ViewPager viewPager;
    private LinearLayout dotsLayout;
    Button btnNext, btnPrev;

    public static final String ACTION_LIST_PATIENT = "list_patient";

    /**
     * Each option list starts with an empty string, so the first entry a spinner shows is blank;
     * the adapter and spinner declared beside each list are not built in this class.
     */
    String[] bloodTypes = {"", "A", "B", "AB", "O"};
    ArrayAdapter<String> bloodTypeAdapter;
    Spinner spinner_blood_type;

    String[] religions = {"", "Islam", "Katolik", "Kristen", "Buddha", "Hindu", "Kong Hu Cu"};
    ArrayAdapter<String> religionAdapter;
    Spinner spinner_religion;

    String[] educations = {"", "Belum Bersekolah", "SD", "SMP", "SMA", "D1", "D2", "D3", "S1", "S2", "S3", "Lainnya"};
    ArrayAdapter<String> educationAdapter;
    Spinner spinner_education;

    String[] employments = {"", "Karyawan Swasta", "PNS", "Wirausaha", "Buruh", "Ibu Rumah Tangga", "Pelajar/Mahasiswa", "Lainnya"};
    ArrayAdapter<String> employmentAdapter;
    Spinner spinner_employment;

    String[] maritalStatuses = {"", "Belum Kawin", "Sudah Kawin", "Janda", "Duda"};
    ArrayAdapter<String> maritalStatusAdapter;
    Spinner spinner_marital_status;

    String[] relations = {"", "Saudara Kandung", "Orang Tua", "Anak", "Lainnya"};
    ArrayAdapter<String> relationAdapter;
    Spinner spinner_econ_relation;

    /**
     * These lists repeat the patient's education and employment choices with the same entries,
     * kept separately for the econ fields.
     */
    String[] econEducations = {"", "Belum Bersekolah", "SD", "SMP", "SMA", "D1", "D2", "D3", "S1", "S2", "S3", "Lainnya"};
    ArrayAdapter<String> econEducationAdapter;
    Spinner spinner_econ_education;

    String[] econEmployments = {"", "Karyawan Swasta", "PNS", "Wirausaha", "Buruh", "Ibu Rumah Tangga", "Pelajar/Mahasiswa", "Lainnya"};
    ArrayAdapter<String> econEmploymentAdapter;
    Spinner spinner_econ_employment;

    String[] paymentTypes = {"", "Pribadi", "Asuransi", "BPJS"};
    ArrayAdapter<String> paymentTypeAdapter;
    Spinner spinner_type_of_payment;

    JSONArray jaBranch;
    // The branch names in spinner order, empty until the branches are in.
    ArrayList<String> branchNames = new ArrayList<String>();
    Spinner spinner_plan_visit_to_branch;

    /**
     * Holds the most recent bar built by SnackbarMessage; each call replaces the earlier
     * reference.
     */
    Snackbar snackbar;
    /**
     * Set in onCreate; the adapter count and the number of dots both come from its length, so it
     * must be filled before addBottomDots or setAdapter reads it.
     */
    int[] layouts;

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of taking the default back behaviour; the toolbar's
        // navigation icon also routes here.
        finish();
    }

    /**
     * Asks the view for focus and, only when focus is granted, sets the window's soft input mode
     * to always visible so the keyboard opens on the field with the error; nothing in this class
     * resets that mode afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up below must exist in this layout, or findViewById returns null and the
        // pager and button calls that follow would throw.
        setContentView(R.layout.activity_newfields_tes);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar is null-checked before use, but setSupportActionBar above has already
        // received whatever the lookup returned.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.collapse);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With six pages and a limit of 6, every page stays in range of whichever page is shown,
        // so the pager keeps all six inflated and views taken from any page remain attached while
        // the user swipes.
        viewPager.setOffscreenPageLimit(6);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);

        // pages of the registration form
        layouts = new int[]{
                R.layout.class_newfields_tes2,
                R.layout.class_newfields_tes3,
                R.layout.class_newfields_tes4,
                R.layout.class_newfields_tes5,
                R.layout.class_newfields_tes6,
                R.layout.class_newfields_tes7};

        // adding bottom dots
        addBottomDots(0);

        // The adapter reads layouts, which was filled just above, so this must stay after that
        // array is assigned.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        // The pages are created in a later layout pass, not inside setAdapter, which is why
        // binding is posted to the pager instead of run here.
        viewPager.setAdapter(myViewPagerAdapter);

        // The listener is a field initialised when the activity object is constructed, before
        // onCreate runs, so it is not null here even though it is declared near the end of the
        // class.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // binds the views of all pages once the pager has inflated them
        viewPager.post(new PatientFormViewBinder(this));

        // the first page gets no onPageSelected callback, so set up its buttons here
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Tasks posted to the same view run in the order they were posted, so this runs
                // after the binder; on first open getCurrentItem() is 0 and the buttons are set up
                // for the first page.
                viewPagerPageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });

        // Both button listeners receive the activity, so the page moves and the validation they
        // perform go through its fields and methods.
        btnPrev.setOnClickListener(new PatientFormPrevClickListener(this));

        btnNext.setOnClickListener(new PatientFormNextClickListener(this));
    }

    /**
     * Returns the trimmed plaintext; any exception from MCrypt is swallowed and "" comes back, so
     * a caller sees the same result for a failed decrypt and an empty plaintext.
     */
    final String Decrypt(String data) {
        String result = "";
        MCrypt mcrypt = new MCrypt();
        try {
            result = mcrypt.decrypt(data).trim();
        } catch (Exception ex) {
        }
        return result;
    }

    final String Encrypt(String data) {
        String result = "";
        try {
            // Empty input skips MCrypt and returns "". A null input throws NullPointerException at
            // equals, which the catch absorbs, so the result is also "".
            if (!data.equals("")) {
                result = new MCrypt().encrypt(data).trim();
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Shows a blocking progress dialog, then posts a PatientFormRecordRequest to the same endpoint
     * submitForm uses; the dialog is handed to both the success listener and the error listener.
     */
    final void GetDataMaster() {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        progressDialog.setTitleText(getString(R.string.alert_loading_title));
        progressDialog.setContentText(getString(R.string.alert_loading_message));
        // Not cancellable, so the user cannot close the dialog with back or an outside tap while
        // the request is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Create_Update_Mobile_Pasien_New2";
        StringRequest postRequest = new PatientFormRecordRequest(this, Request.Method.POST, url,
                new PatientFormRecordResponseListener(this, progressDialog), new PatientFormErrorListener(this, progressDialog));
        // Timeout 20 s becomes 20000 ms; 0 retries means a single attempt, and a backoff
        // multiplier of 1 would leave the timeout unchanged even if retries were allowed. A silent
        // server therefore reaches the error listener after about 20 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                1F)
        );
        // newRequestQueue creates and starts a new queue on every call instead of reusing one.
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Identical in flow to GetDataMaster; only the request class and the success listener differ,
     * while the error listener class is shared.
     */
    final void submitForm() {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        progressDialog.setTitleText(getString(R.string.alert_loading_title));
        progressDialog.setContentText(getString(R.string.alert_loading_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Create_Update_Mobile_Pasien_New2";
        StringRequest postRequest = new PatientFormSaveRequest(this, Request.Method.POST, url,
                new PatientFormSaveResponseListener(this, progressDialog), new PatientFormErrorListener(this, progressDialog));
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                1F)
        );
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Builds a long-lasting snackbar on coordinatorLayout with an "X" action whose listener
     * receives the activity, colours the action text and bar background, then shows it.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new PatientFormSnackbarDismissListener(this));

        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white_text));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        snackbar.show();
    }

    /**
     * Rebuilds the page-indicator row with one dot per layout, all in the inactive colour for
     * currentPage, then repaints the dot at currentPage in the active colour.
     */
    final void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];

        // Both colour arrays are indexed by page number, so each needs at least layouts.length
        // entries; with six pages, currentPage 5 reads index 5 of each array.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing the row first keeps repeated calls, one per page change, from adding another
        // set of dots each time.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // On Android N and later the flag form of Html.fromHtml is used because the
            // one-argument form is deprecated there; both forms render the same entity.
            dots[i].setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // With zero layouts the loop adds nothing, and this guard keeps dots[currentPage] from
        // being read.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Converts HTML to a Spanned, using FROM_HTML_MODE_LEGACY on Android N and later and the
     * one-argument call on earlier versions.
     */
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Returns a page index relative to the current one. For example, on page 2, getItem(1) gives 3
     * and getItem(-1) gives 1; the result is not bounded to the page count.
     */
    final int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Accepts a date only if parsing and then formatting it again gives back exactly the same
     * text. Locale.UK fixes how the pattern is read and written regardless of the device locale.
     */
    public static boolean isDateValid(String date, String dateFormat) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.UK);
            // The round trip rejects text a lenient parser would accept. For example, "31-02-2020"
            // rolls over to 02-03-2020 and formats differently, and "5-1-1990" formats as
            // "05-01-1990"; both return false. Text that fails to parse at all reaches the catch
            // below.
            return df.format(df.parse(date)).equals(date);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Every required-field validator below follows this shape: a trimmed empty value sets the
     * error, focuses the field and returns false; anything else clears the error and returns true.
     */
    final boolean validate_patientname() {
        if (et_input_patientname.getText().toString().trim().isEmpty()) {
            inputLayout_patientname.setErrorEnabled(true);
            inputLayout_patientname.setError(getString(R.string.err_msg_patientname));
            requestFocus(et_input_patientname);
            return false;
        } else {
            inputLayout_patientname.setError(null);
            inputLayout_patientname.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_pob() {
        if (et_input_pob.getText().toString().trim().isEmpty()) {
            inputLayout_pob.setErrorEnabled(true);
            inputLayout_pob.setError(getString(R.string.err_msg_pob));
            requestFocus(et_input_pob);
            return false;
        } else {
            inputLayout_pob.setError(null);
            inputLayout_pob.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Runs two checks in order: the field must not be blank, then it must match dd-MM-yyyy
     * exactly. Each failure shows its own message.
     */
    final boolean validate_dob() {
        if (et_input_dob.getText().toString().trim().isEmpty()) {
            inputLayout_dob.setErrorEnabled(true);
            inputLayout_dob.setError(getString(R.string.err_msg_dob));
            requestFocus(et_input_dob);
            return false;
        } else if (!isDateValid(et_input_dob.getText().toString().trim(), "dd-MM-yyyy")) {
            inputLayout_dob.setErrorEnabled(true);
            inputLayout_dob.setError(getString(R.string.date_not_match));
            requestFocus(et_input_dob);
            return false;
        } else {
            inputLayout_dob.setError(null);
            inputLayout_dob.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_marital_status() {
        if (et_input_marital_status.getText().toString().trim().isEmpty()) {
            inputLayout_marital_status.setErrorEnabled(true);
            inputLayout_marital_status.setError(getString(R.string.err_msg_marital_status));
            requestFocus(et_input_marital_status);
            return false;
        } else {
            inputLayout_marital_status.setError(null);
            inputLayout_marital_status.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_religion() {
        if (et_input_religion.getText().toString().trim().isEmpty()) {
            inputLayout_religion.setErrorEnabled(true);
            inputLayout_religion.setError(getString(R.string.err_msg_religion));
            requestFocus(et_input_religion);
            return false;
        } else {
            inputLayout_religion.setError(null);
            inputLayout_religion.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_education() {
        if (et_input_education.getText().toString().trim().isEmpty()) {
            inputLayout_education.setErrorEnabled(true);
            inputLayout_education.setError(getString(R.string.err_msg_education));
            requestFocus(et_input_education);
            return false;
        } else {
            inputLayout_education.setError(null);
            inputLayout_education.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_employment() {
        if (et_input_employment.getText().toString().trim().isEmpty()) {
            inputLayout_employment.setErrorEnabled(true);
            inputLayout_employment.setError(getString(R.string.err_msg_employment));
            requestFocus(et_input_employment);
            return false;
        } else {
            inputLayout_employment.setError(null);
            inputLayout_employment.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_fathers_name() {
        if (et_input_fathers_name.getText().toString().trim().isEmpty()) {
            inputLayout_fathers_name.setErrorEnabled(true);
            inputLayout_fathers_name.setError(getString(R.string.err_msg_fathers_name));
            requestFocus(et_input_fathers_name);
            return false;
        } else {
            inputLayout_fathers_name.setError(null);
            inputLayout_fathers_name.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_mothers_name() {
        if (et_input_mothers_name.getText().toString().trim().isEmpty()) {
            inputLayout_mothers_name.setErrorEnabled(true);
            inputLayout_mothers_name.setError(getString(R.string.err_msg_mothers_name));
            requestFocus(et_input_mothers_name);
            return false;
        } else {
            inputLayout_mothers_name.setError(null);
            inputLayout_mothers_name.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_home_address() {
        if (et_input_home_address.getText().toString().trim().isEmpty()) {
            inputLayout_home_address.setErrorEnabled(true);
            inputLayout_home_address.setError(getString(R.string.err_msg_home_address));
            requestFocus(et_input_home_address);
            return false;
        } else {
            inputLayout_home_address.setError(null);
            inputLayout_home_address.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_hp_1() {
        if (et_input_hp_1.getText().toString().trim().isEmpty()) {
            inputLayout_hp_1.setErrorEnabled(true);
            inputLayout_hp_1.setError(getString(R.string.err_msg_hp_1));
            requestFocus(et_input_hp_1);
            return false;
        } else {
            inputLayout_hp_1.setError(null);
            inputLayout_hp_1.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_district() {
        if (et_input_district.getText().toString().trim().isEmpty()) {
            inputLayout_district.setErrorEnabled(true);
            inputLayout_district.setError(getString(R.string.err_msg_district));
            requestFocus(et_input_district);
            return false;
        } else {
            inputLayout_district.setError(null);
            inputLayout_district.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_sub_district() {
        if (et_input_sub_district.getText().toString().trim().isEmpty()) {
            inputLayout_sub_district.setErrorEnabled(true);
            inputLayout_sub_district.setError(getString(R.string.err_msg_sub_district));
            requestFocus(et_input_sub_district);
            return false;
        } else {
            inputLayout_sub_district.setError(null);
            inputLayout_sub_district.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_urban_village() {
        if (et_input_urban_village.getText().toString().trim().isEmpty()) {
            inputLayout_urban_village.setErrorEnabled(true);
            inputLayout_urban_village.setError(getString(R.string.err_msg_urban_village));
            requestFocus(et_input_urban_village);
            return false;
        } else {
            inputLayout_urban_village.setError(null);
            inputLayout_urban_village.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_province() {
        if (et_input_province.getText().toString().trim().isEmpty()) {
            inputLayout_province.setErrorEnabled(true);
            inputLayout_province.setError(getString(R.string.err_msg_province));
            requestFocus(et_input_province);
            return false;
        } else {
            inputLayout_province.setError(null);
            inputLayout_province.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Email is optional: an empty value passes, and a non-empty one must match the platform email
     * pattern.
     */
    final boolean validate_email() {
        // The error is cleared before checking, so an earlier error disappears even when the field
        // has since been emptied.
        inputLayout_email.setError(null);
        inputLayout_email.setErrorEnabled(false);

        String input_email = et_input_email.getText().toString().trim();
        if (!input_email.isEmpty() && !isValidEmail(input_email)) {
            inputLayout_email.setErrorEnabled(true);
            inputLayout_email.setError(getString(R.string.err_msg_email));
            requestFocus(et_input_email);
            return false;
        } else {
            inputLayout_email.setError(null);
            inputLayout_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The emptiness test inside is redundant for validate_email, which filters empty input first,
     * but it makes this helper return false for null or "" by itself.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    final boolean validate_patientmrid() {
        if (et_input_patientmrid.getText().toString().trim().isEmpty()) {
            inputLayout_patientmrid.setErrorEnabled(true);
            inputLayout_patientmrid.setError(getString(R.string.err_msg_patientmrid));
            requestFocus(et_input_patientmrid);
            return false;
        } else {
            inputLayout_patientmrid.setError(null);
            inputLayout_patientmrid.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_type_of_payment() {
        if (et_input_type_of_payment.getText().toString().trim().isEmpty()) {
            inputLayout_type_of_payment.setErrorEnabled(true);
            inputLayout_type_of_payment.setError(getString(R.string.err_msg_type_of_payment));
            requestFocus(et_input_type_of_payment);
            return false;
        } else {
            inputLayout_type_of_payment.setError(null);
            inputLayout_type_of_payment.setErrorEnabled(false);
        }

        return true;
    }

    final boolean validate_plan_visit_to_branch() {
        if (et_input_plan_visit_to_branch.getText().toString().trim().isEmpty()) {
            inputLayout_plan_visit_to_branch.setErrorEnabled(true);
            inputLayout_plan_visit_to_branch.setError(getString(R.string.err_msg_plan_visit_to_branch));
            requestFocus(et_input_plan_visit_to_branch);
            return false;
        } else {
            inputLayout_plan_visit_to_branch.setError(null);
            inputLayout_plan_visit_to_branch.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Optional like the email checks: an empty value clears the error and returns true, and only a
     * non-empty value that fails the dd-MM-yyyy round trip is rejected.
     */
    final boolean validate_econ_dob() {
        if (et_input_econ_dob.getText().toString().trim().isEmpty()) {
            inputLayout_econ_dob.setError(null);
            inputLayout_econ_dob.setErrorEnabled(false);
            return true;
        } else if (isDateValid(et_input_econ_dob.getText().toString().trim(), "dd-MM-yyyy")) {
            inputLayout_econ_dob.setError(null);
            inputLayout_econ_dob.setErrorEnabled(false);
            return true;
        } else {
            inputLayout_econ_dob.setErrorEnabled(true);
            inputLayout_econ_dob.setError(getString(R.string.date_not_match));
            requestFocus(et_input_econ_dob);
            return false;
        }
    }

    /**
     * Applies the same optional email rule to the office address, reusing the same error message
     * string.
     */
    final boolean validate_office_email() {
        inputLayout_office_email.setError(null);
        inputLayout_office_email.setErrorEnabled(false);

        String input_email = et_input_office_email.getText().toString().trim();
        if (!input_email.isEmpty() && !isValidEmail(input_email)) {
            inputLayout_office_email.setErrorEnabled(true);
            inputLayout_office_email.setError(getString(R.string.err_msg_email));
            requestFocus(et_input_office_email);
            return false;
        } else {
            inputLayout_office_email.setError(null);
            inputLayout_office_email.setErrorEnabled(false);
        }

        return true;
    }

    // viewpager change listener
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new PatientFormPageChangeListener(this);

    // inflates one form page per entry of layouts
    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Inflates the page for this position with attachToRoot false and then adds it to the
         * container by hand, returning the view itself as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        /**
         * The key returned by instantiateItem is the view, so a page matches its key by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager drops it, which cannot happen while the
            // offscreen limit keeps all six pages.
            container.removeView((View) object);
        }
    }
}
