/*
 * Runs a three-step appointment picker that chooses a branch, then a service, then a specialist,
 * each list loaded from the same encrypted Get_Master_Data endpoint. onCreate requests branches.
 * Picking a branch requests its services, picking a service requests specialists for that branch
 * and service, and picking a specialist with a non-empty name enables Next. Next saves the picks
 * to the preference manager and opens Class_List_Doctor. Every request shares the requestQueue and
 * progressDialog fields and the JSON arrays behind the spinners, and the handlers and the four
 * teardown callbacks stop the queue and dismiss the dialog.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.obbevio.bluespider.hermina.Class_List_Doctor;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class Frag_Home_Appointment extends Fragment {

    /**
     * Holds at most the one queue for the request in flight; it is created just before sending and
     * set back to null by whichever handler or teardown callback runs first.
     */
    RequestQueue requestQueue;
    /**
     * Shared by the initial load and both selection loads, so each new load replaces the
     * reference, and whichever handler finishes dismisses the dialog the field points to at that
     * moment.
     */
    SweetAlertDialog progressDialog;

    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    protected Context context;

    private TextView tv_branch;
    Spinner spinnerBranch;
    /**
     * Parsed branch list from the server; spinner position i maps straight to element i because
     * the adapter list is built from this array in the same order.
     */
    JSONArray jaBranch;
    private TextView tv_services;
    Spinner spinnerService;
    /**
     * Parsed service list for the current branch, indexed by the service spinner's position in the
     * same way as jaBranch.
     */
    JSONArray jaService;
    private TextView tv_specialist;
    Spinner spinnerSpecialist;
    /**
     * Parsed specialist list for the current branch and service, indexed by the specialist
     * spinner's position.
     */
    JSONArray jaSpecialist;

    Button buttonNext;

    /**
     * Set on each branch selection and read later at send time by the services and specialist
     * getParams and by the Next handler.
     */
    String branchCode;
    String branchName;
    /**
     * Set together with specialistName on each specialist selection; both stay null until a
     * specialist is first picked.
     */
    String specialistId;
    String specialistName;

    /**
     * Any decryption failure yields an empty string, and new JSONArray("") then throws
     * JSONException, so callers report a failed payload as "Load Data Failed" rather than
     * crashing.
     */
    final String Decrypt(String value){
        MCrypt mCrypt = new MCrypt();
        String content;
        try{
            content = mCrypt.decrypt(value).trim();
        }catch (Exception e){
            content = "";
        }
        return content;
    }

    /**
     * Returns an empty string when encryption throws, so that parameter is sent empty instead of
     * aborting the request.
     */
    final String Encrypt(String value){
        MCrypt mCrypt = new MCrypt();
        String content;
        try{
            content = mCrypt.encrypt(value).trim();
        }catch (Exception e){
            content = "";
        }
        return content;
    }

    /**
     * Needs coordinatorLayout from onCreateView and context from onAttach, so it only works once
     * the view exists. The X action dismisses through the snackbar field, which is assigned before
     * show, so the click always sees this snackbar.
     */
    final void SnackbarMessage(String message){
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.textPrimary));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Keeps the host context for the later callbacks. onAttach runs before onCreate, which builds
     * the progress dialog and the queue from this context straight away.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds the views. Their listeners are attached in onActivityCreated, which runs
        // after this, so the spinner and button fields are non-null there.
        View view = inflater.inflate(R.layout.home_screen_appointment, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        tv_branch = (TextView) view.findViewById(R.id.branch);
        spinnerBranch = (Spinner) view.findViewById(R.id.spinner_branch);
        tv_services = (TextView) view.findViewById(R.id.services);
        spinnerService = (Spinner) view.findViewById(R.id.spinner_service);
        tv_specialist = (TextView) view.findViewById(R.id.specialist);
        spinnerSpecialist = (Spinner) view.findViewById(R.id.spinner_specialist);

        buttonNext = (Button) view.findViewById(R.id.next);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch load starts here, before the view exists. The success handler fills
        // spinnerBranch, so it relies on onCreateView having run by the time the response arrives.
        progressDialog =  new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        progressDialog.setTitleText(getString(R.string.progress_title));
        progressDialog.setContentText(getString(R.string.progress_message_1));
        // Not cancelable, so the user cannot reach the spinners until the handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server wraps the encrypted text in an XML string element. For example, a
                // body of the XML declaration, CRLF, the opening string tag, then ABC, then the
                // closing tag becomes ABC. The prefix must match exactly, including the CRLF, or
                // it stays in place and decryption fails.
                String json = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                        "<string xmlns=\"http://tempuri.org/\">","").replace("</string>","");
                String data = Decrypt(json).trim();

                try {
                    // Expects an array of objects, each with BRANCH_NAME. A missing key or a
                    // non-array payload throws JSONException and takes the failure path below.
                    jaBranch = new JSONArray(data);
                    List<String> branch = new ArrayList<String>();
                    for (int i = 0; i < jaBranch.length(); i++) {
                        branch.add(jaBranch.getJSONObject(i).getString("BRANCH_NAME"));
                    }
                    // Installing a non-empty adapter selects its first item, which fires the
                    // branch listener and starts the services load without a tap.
                    spinnerBranch.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, branch));
                    // Clearing the queue here means the next selection finds requestQueue null and
                    // builds a fresh queue in the send block's else branch.
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A timeout also lands here. With no retries, that happens about 20 seconds after
                // sending.
                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected final Map<String, String> getParams() {
                // Volley calls this when it builds the POST form body. Every non-empty value is
                // encrypted, while the unused pwhere slots are sent as plain empty strings.
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                // pmethod selects which list Get_Master_Data returns. This request asks for
                // branches, and the two selection loads ask for services and specialists.
                params.put("pmethod", Encrypt("branch new"));

                // With no stored user, the request goes out anonymously with empty email, FCM id
                // and pwhere1. Otherwise pwhere1 carries the user's MRID.
                if(MyApplication.getInstance().getPrefManager().getUser()==null) {
                    params.put("pemail","");
                    params.put("pgcm_id","");
                    params.put("pwhere1","");
                }else{
                    params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id",Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                    params.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                }

                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere2", "");
                params.put("pwhere3", "");
                params.put("pwhere4", "");
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // Gives a 20000 ms socket timeout and zero retries, so there is exactly one attempt and
        // the backoff multiplier never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with this fragment, so that its cancelAll(this) on leaving drops it.
        strReq.setTag(this);
        // Sends only when no queue is held. Because every handler nulls the field, a finished
        // earlier load leaves it null and this branch creates and sends.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        } else {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(strReq);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Selection drives the cascade: a branch pick reloads services, whose first item reloads
        // specialists, whose first item sets the final choice.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads both values by spinner position, so the position must index jaBranch,
                    // which holds as long as the adapter was built from the current jaBranch.
                    branchCode = jaBranch.getJSONObject(position).getString("BRANCH_CODE");
                    branchName = jaBranch.getJSONObject(position).getString("BRANCH_NAME");
                    // Next waits for a specialist of this choice: an empty or failed list leaves none.
                    buttonNext.setEnabled(false);
                    buttonNext.setBackgroundColor(ContextCompat.getColor(context, R.color.color_btn_disabled));

                    // A new dialog per selection blocks further picks until this load's handler
                    // dismisses it.
                    progressDialog =  new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorAccent));
                    progressDialog.setTitleText(getString(R.string.progress_title));
                    progressDialog.setContentText(getString(R.string.progress_message_1));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

                    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String json = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                    "<string xmlns=\"http://tempuri.org/\">","").replace("</string>","");
                            String data = Decrypt(json).trim();

                            try {
                                jaService = new JSONArray(data);
                                List<String> services = new ArrayList<String>();
                                for (int i = 0; i < jaService.length(); i++) {
                                    // The service spinner shows SUBINFORMATION2, while the service
                                    // listener reads ID from the same element, so both keys must
                                    // be present in each object.
                                    services.add(jaService.getJSONObject(i).getString("SUBINFORMATION2"));
                                }
                                // As with branches, the new adapter selects its first service and
                                // fires the service listener, which chains the specialist load for
                                // that service.
                                spinnerService.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, services));
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                SnackbarMessage("Load Data Failed");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            SnackbarMessage("Connection Error");
                        }
                    }) {
                        @Override
                        protected final Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                            params.put("pmethod", Encrypt("services new"));

                            if(MyApplication.getInstance().getPrefManager().getUser()==null) {
                                params.put("pemail","");
                                params.put("pgcm_id","");
                                params.put("pwhere1","");
                            }else{
                                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                                params.put("pgcm_id",Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                                params.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                            }

                            params.put("pdevice", Encrypt("android"));
                            params.put("pversion", Encrypt("2.0"));
                            // branchCode is read when Volley builds the body, so it carries the
                            // branch stored by this selection just above.
                            params.put("pwhere2", Encrypt(branchCode));
                            params.put("pwhere3", "");
                            params.put("pwhere4", "");
                            params.put("pwhere5", "");
                            params.put("pwhere6", "");
                            params.put("pwhere7", "");
                            params.put("pwhere8", "");
                            return params;
                        }
                    };
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            (int) TimeUnit.SECONDS.toMillis(20),
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Tagged with the fragment, like the initial load, so the teardown callbacks'
                    // cancelAll matches it.
                    strReq.setTag(Frag_Home_Appointment.this);
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    } else {
                        requestQueue = Volley.newRequestQueue(context);
                        requestQueue.add(strReq);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Kept final so the anonymous getParams below can capture it and send it as
                    // pwhere3.
                    final String serviceId = jaService.getJSONObject(position).getString("ID");
                    // Next waits for a specialist of this choice: an empty or failed list leaves none.
                    buttonNext.setEnabled(false);
                    buttonNext.setBackgroundColor(ContextCompat.getColor(context, R.color.color_btn_disabled));

                    progressDialog =  new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorAccent));
                    progressDialog.setTitleText(getString(R.string.progress_title));
                    progressDialog.setContentText(getString(R.string.progress_message_1));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

                    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String json = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                    "<string xmlns=\"http://tempuri.org/\">","").replace("</string>","");
                            String data = Decrypt(json).trim();

                            try {
                                // Each element needs poliklinikname for the list and poliklinikid
                                // for the specialist listener.
                                jaSpecialist = new JSONArray(data);
                                List<String> specialist = new ArrayList<String>();
                                for (int i = 0; i < jaSpecialist.length(); i++) {
                                    specialist.add(jaSpecialist.getJSONObject(i).getString("poliklinikname"));
                                }
                                // Selecting the first specialist here runs the specialist
                                // listener, which may enable Next immediately.
                                spinnerSpecialist.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, specialist));
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                SnackbarMessage("Load Data Failed");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            SnackbarMessage("Connection Error");
                        }
                    }) {
                        @Override
                        protected final Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                            // Narrowed by both earlier picks: pwhere2 carries the branch code and
                            // pwhere3 the service ID.
                            params.put("pmethod", Encrypt("specialist new"));

                            if(MyApplication.getInstance().getPrefManager().getUser()==null) {
                                params.put("pemail","");
                                params.put("pgcm_id","");
                                params.put("pwhere1","");
                            }else{
                                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                                params.put("pgcm_id",Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                                params.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                            }

                            params.put("pdevice", Encrypt("android"));
                            params.put("pversion", Encrypt("2.0"));
                            params.put("pwhere2", Encrypt(branchCode));
                            params.put("pwhere3", Encrypt(serviceId));
                            params.put("pwhere4", "");
                            params.put("pwhere5", "");
                            params.put("pwhere6", "");
                            params.put("pwhere7", "");
                            params.put("pwhere8", "");
                            return params;
                        }
                    };
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            (int) TimeUnit.SECONDS.toMillis(20),
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    strReq.setTag(Frag_Home_Appointment.this);
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    } else {
                        requestQueue = Volley.newRequestQueue(context);
                        requestQueue.add(strReq);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSpecialist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes jaSpecialist. Name and id come from the same element,
                    // so they always describe one specialist.
                    specialistId = jaSpecialist.getJSONObject(position).getString("poliklinikid");
                    specialistName = jaSpecialist.getJSONObject(position).getString("poliklinikname");

                    // An empty name keeps Next disabled, so a list whose first entry has a blank
                    // name needs another pick before continuing.
                    if(specialistName.length()!=0){
                        buttonNext.setEnabled(true);
                        buttonNext.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

                    }else{
                        buttonNext.setEnabled(false);
                        buttonNext.setBackgroundColor(ContextCompat.getColor(context, R.color.color_btn_disabled));
                    }
                } catch (JSONException e) {
                    // A missing key only logs, leaving the previous specialist values and the
                    // button state unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Where1 = branchCode | Pref1 = branchName
                // Where2 = specialistId | Pref2 = specialistName
                MyApplication.getInstance().getPrefManager().addWhere1(branchCode);
                MyApplication.getInstance().getPrefManager().addPref1(branchName);
                MyApplication.getInstance().getPrefManager().addWhere2(specialistId);
                MyApplication.getInstance().getPrefManager().addPref2(specialistName);
                // Fixed values saved with every choice, regardless of the picks.
                MyApplication.getInstance().getPrefManager().addWhere3("{-BLANK-}");
                MyApplication.getInstance().getPrefManager().addWhere4("All");

                // With FLAG_ACTIVITY_CLEAR_TOP, if Class_List_Doctor is already in the task, the
                // activities above it are finished and that instance receives the intent.
                Intent intent = new Intent(context, Class_List_Doctor.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Repeats the teardown from onStop. Because the queue is nulled and the dialog is checked with
     * isShowing, a second run does nothing.
     */
    @Override
    public void onDestroy() {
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

    /**
     * Runs after onStop in the lifecycle, so normally the queue is already null here and only a
     * dialog shown since then would be dismissed.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * Last teardown point before context stops being valid for this fragment. It clears whatever
     * an earlier callback missed.
     */
    @Override
    public void onDetach() {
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

    /**
     * The first of the four teardown callbacks to run when leaving. Cancelling by the fragment tag
     * drops the pending request, so no handler fills spinners on a stopped screen.
     */
    @Override
    public void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
