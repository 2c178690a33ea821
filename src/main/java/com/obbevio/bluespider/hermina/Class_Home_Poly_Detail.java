/*
 * Shows a polyclinic's detail image and description, both taken from the launching intent, then
 * lets the user pick a branch and a polyclinic of that branch before moving on to the doctor list.
 * On create, GetPolyBranch posts a request whose decrypted JSON array fills the branch spinner.
 * Each branch selection clears the poly choice and calls GetPoly, whose reply fills the poly
 * spinner. The read-only text fields open their spinners on tap or focus, and each spinner writes
 * the chosen name back into its field while keeping the code or id in fields. Both loaders share
 * the Volley queue held in requestQueue, which is dropped after each reply or error and when the
 * screen is left; the next button needs a poly selection and saves the picks before starting
 * Class_List_Doctor.
 */
package com.obbevio.bluespider.hermina;

import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spinner positions map straight onto the parsed arrays jaBranch and jaPoly, because the adapter
 * name lists are built from those arrays in the same order.
 */
public class Class_Home_Poly_Detail extends AppCompatActivity {

     TextInputLayout branchLayout;
    EditText branchEdit;
    Spinner branchSpinner;

    TextInputLayout polyLayout;
    EditText polyEdit;
    Spinner polySpinner;

    private CoordinatorLayout coordinatorLayout;
    ArrayList<String> branchNames;
    ArrayList<String> polyNames;

    /**
     * Null means no queue is held; each loader creates one on demand, and every reply and error
     * path stops it and sets it back to null.
     */
    RequestQueue requestQueue;
    /**
     * Kept in a field so the X action's click handler can reach the snackbar that was shown last.
     */
    Snackbar snackbar;

    /**
     * The last parsed server replies; they are replaced whole on each successful load, never
     * merged.
     */
    JSONArray jaBranch;
    JSONArray jaPoly;

    /**
     * The branch values are set by the branch spinner, and the poly values by the poly spinner;
     * polyId and polyName are null again after each branch change until a poly is reported.
     */
    String branchCode;
    String branchName;
    String polyId;
    String polyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_doctor_poly_detail);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The "poly_name" extra is also the value sent as pwhere3 by both loaders, so the
            // title and the server filter always match.
            getSupportActionBar().setTitle(getIntent().getStringExtra("poly_name"));
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ImageView ivdetail = (ImageView) findViewById(R.id.iv_detail);
        // The caches are turned off and the signature is the current time, so each opening fetches
        // the image from CommonUtil.SERVER_CMS_IMG plus the file name extra, not a stored copy.
        Glide.with(Class_Home_Poly_Detail.this)
                .load(CommonUtil.SERVER_CMS_IMG + "/" + getIntent().getStringExtra("poly_filename_detail"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .transition(DrawableTransitionOptions.withCrossFade()).into(ivdetail);
        TextView descdetail = (TextView) findViewById(R.id.desc_detail);
        descdetail.setText(getIntent().getStringExtra("poly_description_detail"));

        // This listener is registered before branchEdit and branchLayout are looked up below; it
        // can still use them because a selection is reported only once an adapter is set, and that
        // happens in a network reply after onCreate has returned.
        branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes jaBranch directly, so the second spinner row reads
                    // element 1 of the array. If a key is missing, the JSONException is only
                    // printed and the earlier branch values stay.
                    branchEdit.setText(jaBranch.getJSONObject(position).getString("BRANCH_NAME"));
                    branchCode = jaBranch.getJSONObject(position).getString("BRANCH_CODE");
                    branchName = jaBranch.getJSONObject(position).getString("BRANCH_NAME");
                    branchLayout.setError(null);
                    branchLayout.setErrorEnabled(false);
                    // The poly picked belongs to the branch picked before: it goes until this
                    // branch's poly list loads. Setting the adapter makes the spinner report its
                    // first item, so the poly list for the first branch loads without a tap.
                    polyEdit.setText("");
                    polyId = null;
                    polyName = null;
                    // The branch code filters the polyclinics to this branch; GetPoly cancels an
                    // earlier poly request that is still queued, so only the newest branch's list
                    // arrives.
                    GetPoly(getIntent().getStringExtra("poly_name"), jaBranch.getJSONObject(position).getString("BRANCH_CODE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        branchLayout = (TextInputLayout) findViewById(R.id.layout_branch);
        branchLayout.setError(null);
        branchLayout.setErrorEnabled(false);
        branchEdit = (EditText) findViewById(R.id.et_branch);
        // Without a key listener the keyboard cannot edit the field; it only shows the spinner's
        // choice and opens the dropdown.
        branchEdit.setKeyListener(null);
        branchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The underline is tinted white before the dropdown opens.
                branchEdit.getBackground().setColorFilter(ContextCompat.getColor(Class_Home_Poly_Detail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                branchSpinner.performClick();
            }
        });
        branchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus that arrives without a tap, for example from keyboard navigation, opens
                // the same dropdown a tap would.
                if (hasFocus) {
                    branchEdit.getBackground().setColorFilter(ContextCompat.getColor(Class_Home_Poly_Detail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                    branchSpinner.performClick();
                }
            }
        });
        // Clears this field's error as soon as its text changes, including the change made by a
        // spinner selection.
        branchEdit.addTextChangedListener(new MyTextWatcher(Class_Home_Poly_Detail.this, branchEdit));

        polySpinner = (Spinner) findViewById(R.id.spinner_poly);
        polySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes jaPoly in the same order as polyNames, so the shown
                    // name and the stored id always come from one element.
                    polyEdit.setText(jaPoly.getJSONObject(position).getString("poliklinikname"));
                    polyId = jaPoly.getJSONObject(position).getString("poliklinikid");
                    polyName = jaPoly.getJSONObject(position).getString("poliklinikname");
                    polyLayout.setError(null);
                    polyLayout.setErrorEnabled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        polyLayout = (TextInputLayout) findViewById(R.id.layout_poly);
        polyLayout.setError(null);
        polyLayout.setErrorEnabled(false);
        polyEdit = (EditText) findViewById(R.id.et_poly);
        polyEdit.setKeyListener(null);
        polyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                polyEdit.getBackground().setColorFilter(ContextCompat.getColor(Class_Home_Poly_Detail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                polySpinner.performClick();
            }
        });
        polyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    polyEdit.getBackground().setColorFilter(ContextCompat.getColor(Class_Home_Poly_Detail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
                    polySpinner.performClick();
                }
            }
        });
        polyEdit.addTextChangedListener(new MyTextWatcher(Class_Home_Poly_Detail.this, polyEdit));

        // Starts the chain: branch reply, then first branch reported, then GetPoly for that
        // branch, then poly list and first poly reported.
        GetPolyBranch(getIntent().getStringExtra("poly_name"));

        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The poly fields stay null until the poly spinner has reported a selection
                // from the branch picked last, and a poly is only picked after a branch.
                if (polyId == null) {
                    polyLayout.setError(getString(R.string.hint_detail_select_poly));
                    return;
                }
                // Branch code and name go to slot 1 and poly id and name to slot 2; slot 3 gets
                // the "{-BLANK-}" marker with an empty label, and slot 4 gets "All".
                MyApplication.getInstance().getPrefManager().addWhere1(branchCode);
                MyApplication.getInstance().getPrefManager().addPref1(branchName);
                MyApplication.getInstance().getPrefManager().addWhere2(polyId);
                MyApplication.getInstance().getPrefManager().addPref2(polyName);
                MyApplication.getInstance().getPrefManager().addWhere3("{-BLANK-}");
                MyApplication.getInstance().getPrefManager().addPref3("");
                MyApplication.getInstance().getPrefManager().addWhere4("All");
                // This screen is not finished, so back from the doctor list returns here with the
                // picks still shown.
                Intent i = new Intent(Class_Home_Poly_Detail.this, Class_List_Doctor.class);
                startActivity(i);

            }
        });
    }

    /**
     * Posts a "home poly" request for one polyclinic name and one branch code; a good reply
     * rebuilds jaPoly, polyNames and the poly spinner adapter.
     */
    final void GetPoly(final String poly, final String branch) {
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Strip the XML wrapper around the encrypted payload
                response = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                // Decrypt returns an empty string on any failure, and new JSONArray("") throws, so
                // a payload that cannot be read ends in the catch below with "Load Data Failed".
                String res = Decrypt(response).trim();
                try {
                    jaPoly = new JSONArray(res);
                    polyNames = new ArrayList<>();

                    for (int i = 0; i < jaPoly.length(); i++){
                        JSONObject joPoly = jaPoly.getJSONObject(i);
                        polyNames.add(joPoly.getString("poliklinikname"));
                    }
                    // Once an adapter is set, the spinner reports its first row, which fills
                    // polyId. An empty array gives no row, so polyId stays null and the next
                    // button shows its error.
                    polySpinner.setAdapter(new ArrayAdapter<String>(Class_Home_Poly_Detail.this, android.R.layout.simple_spinner_dropdown_item, polyNames));
                    // The queue is stopped and cleared after every reply, so the next load always
                    // starts from a null queue and builds a new one.
                    if(requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                } catch (JSONException e) {
                    if(requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                // Timeouts also end here, since the retry policy allows one 20 second attempt with
                // no retries.
                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                // Volley calls getParams when the request is sent, so the user and the FCM id are
                // read then, not when GetPoly is called. A logged-out user sends empty pemail,
                // pgcm_id and pwhere1, and pgcm_id is the only user value sent unencrypted.
                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("home poly"));
                if(MyApplication.getInstance().getPrefManager().getUser() == null) {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                    params.put("pwhere1", "");
                } else {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                    params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere2", "");
                // pwhere3 carries the polyclinic name and pwhere4 the branch code; the other
                // pwhere slots go out empty.
                params.put("pwhere3", Encrypt(poly));
                params.put("pwhere4", Encrypt(branch));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // The arguments are a timeout of 20 seconds, converted to 20000 ms, zero retries, and the
        // default backoff, which has no effect with no retries.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made when none is active; otherwise the list still loading for the branch
        // picked before is cancelled and this one goes out on the active queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Home_Poly_Detail.this);
            requestQueue.add(mStringRequest);
        } else {
            requestQueue.cancelAll(request -> true);
            requestQueue.add(mStringRequest);
        }
    }

    /**
     * Builds the same request as GetPoly, but with the "home poly branch" method and a single
     * encrypted space as pwhere4 instead of a branch code; a good reply fills jaBranch and the
     * branch spinner.
     */
    private void GetPolyBranch(final String poly) {
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Strip the XML wrapper around the encrypted payload
                response = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                String res = Decrypt(response).trim();
                try {
                    jaBranch = new JSONArray(res);
                    branchNames = new ArrayList<>();

                    for (int i = 0; i < jaBranch.length(); i++){
                        JSONObject joBranch = jaBranch.getJSONObject(i);
                        branchNames.add(joBranch.getString("BRANCH_NAME"));
                    }
                    // The first row that the spinner reports after this adapter is set triggers
                    // GetPoly for that branch, so the poly list loads with no tap.
                    branchSpinner.setAdapter(new ArrayAdapter<String>(Class_Home_Poly_Detail.this, android.R.layout.simple_spinner_dropdown_item, branchNames));
                    if(requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                } catch (JSONException e) {
                    if(requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("home poly branch"));
                if(MyApplication.getInstance().getPrefManager().getUser() == null) {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                    params.put("pwhere1", "");
                } else {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                    params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere2", "");
                params.put("pwhere3", Encrypt(poly));
                // A single space, encrypted, stands where GetPoly sends the branch code, because
                // no branch has been chosen yet.
                params.put("pwhere4", Encrypt(" "));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Home_Poly_Detail.this);
            requestQueue.add(mStringRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * One watcher class serves both fields; the id of the view it was built with picks which
     * layout's error to clear.
     */
    class MyTextWatcher implements TextWatcher {
        private View view;
        private Class_Home_Poly_Detail activity;

        MyTextWatcher(final Class_Home_Poly_Detail activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) {
            // Any text change clears the error, so the error the next button set on polyLayout
            // disappears once a poly is reported.
            switch (view.getId()) {
                case R.id.et_branch:
                    activity.branchLayout.setError(null);
                    activity.branchLayout.setErrorEnabled(false);
                    break;
                case R.id.et_poly:
                    activity.polyLayout.setError(null);
                    activity.polyLayout.setErrorEnabled(false);
                    break;
            }
        }
    }

    /**
     * A new MCrypt is made for each call, and every exception is swallowed, so the caller gets an
     * empty string instead of an error and must detect that itself.
     */
    final String Decrypt(String encryptedString) {
        String decrypted = "";
        try {
            MCrypt mcrypt = new MCrypt();
            decrypted = mcrypt.decrypt(encryptedString).trim();
        } catch (Exception e) { }
        return decrypted;
    }

    /**
     * On failure the request parameter becomes an empty string, and the request is still sent with
     * it.
     */
    final String Encrypt(String originalString) {
        String encrypted = "";
        try {
            MCrypt mcrypt = new MCrypt();
            encrypted = mcrypt.encrypt(originalString).trim();
        } catch (Exception e) { }
        return encrypted;
    }

    /**
     * Shows a long message on a navy background with an X action. The action dismisses whatever
     * the snackbar field holds, which is the one shown last.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.reveal));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.navy));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only a pause that leaves the screen drops the queue: one that comes back still gets the
        // branches or polyclinics it was loading, and onDestroy releases a queue still held.
        if (requestQueue != null && isFinishing()) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        super.onPause();
    }

}
