/*
 * Loads a per-branch appointment summary from the server and shows it in a RecyclerView. onAttach
 * stores the context, onCreateView inflates the layout and clears the stored page value, and
 * onActivityCreated shows a blocking progress dialog and then calls GetDataMaster. GetDataMaster
 * posts encrypted form fields with Volley, strips the XML envelope from the reply, decrypts it
 * into a JSON array and binds one DummyItem per element through Rva_Appointment_Summary. Each
 * response path and each teardown callback stops and drops the request queue and closes the
 * dialog, and null and isShowing checks make repeated teardown do nothing further.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Summary;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Summary.DummyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onActivityCreated reads context from onAttach and recyclerView from onCreateView, and the
 * framework runs those two callbacks before it.
 */
public class Frag_AppointmentSummary extends Fragment {

    ImageView emptyImage;
    RecyclerView recyclerView;
    /**
     * Non-null only while a request is pending; every response path and lifecycle teardown stops
     * it and sets it back to null, and GetDataMaster treats null as the signal to create a queue
     * and send.
     */
    RequestQueue requestQueue;
    protected Context context;
    List<DummyItem> adapterData;
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    Rva_Appointment_Summary rva_appointment;
    Snackbar snackbar;

    /**
     * Stays true until the first row of a non-empty reply is bound, so emptyImage appears only if
     * this fragment instance has never bound a row.
     */
    Boolean noData = true;

    /**
     * Runs data through MCrypt and trims the result; any exception is swallowed and yields an
     * empty string, which the JSONArray parse in GetDataMaster rejects, so the user sees the "Load
     * Data Failed" snackbar.
     */
    final String Decrypt(String data) {
        String decrypted = "";
        MCrypt mcrypt = new MCrypt();
        try {
            decrypted = mcrypt.decrypt(data).trim();
        } catch (Exception _e){}
        return decrypted;
    }

    /**
     * Same pattern as Decrypt for outgoing fields: a failed encryption becomes an empty string
     * instead of an exception, and the parameter is still sent.
     */
    final String Encrypt(String data) {
        String encrypted = "";
        MCrypt mcrypt = new MCrypt();
        try {
            encrypted = mcrypt.encrypt(data).trim();
        } catch (Exception _ex){}
        return encrypted;
    }


    /**
     * Sends one POST and handles its reply in the Volley listeners. It sends only when
     * requestQueue is null; if a queue is still held, the call instead stops and clears it, so a
     * second call during a pending request sends nothing.
     */
    private void GetDataMaster() {
        // Updates the stored page value before getParams reads it into pwhere3 and before the
        // response compares it with "1".
        MyApplication.getInstance().getPrefManager().addPage2();
        // Final so the anonymous listener can fill it; a fresh list is built per call, so rows do
        // not accumulate across calls.
        final List<DummyItem> dataListItems = new ArrayList<>();
        final String servUrl = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest strReq = new StringRequest(Request.Method.POST, servUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is no longer added; in that case nothing
                // is bound and only the queue and dialog are cleaned up.
                if(isAdded()) {
                    // Strip the XML string wrapper around the encrypted payload
                    String headerStripped = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
                    // Both replaces are literal text matches, so the prologue is removed only if
                    // the server sends exactly that header with its CRLF; otherwise the leftover
                    // envelope goes on to Decrypt.
                    String payload = headerStripped.replace("</string>", "");
                    String decrypted = Decrypt(payload);
                    decrypted = decrypted.trim();

                    try {
                        // A parse failure here, including the empty string from a failed Decrypt,
                        // jumps straight to the JSONException branch.
                        JSONArray arraySchedule = new JSONArray(decrypted);
                        // An empty array ends the load and shows emptyImage if no row ever came.
                        if (arraySchedule.length() == 0) {
                            if (noData) emptyImage.setVisibility(View.VISIBLE);

                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            return;
                        }

                        // Rows are bound only when the stored page value is non-null and equals
                        // "1"; for any other value the parsed array is dropped, and the cleanup
                        // below still runs.
                        if (MyApplication.getInstance().getPrefManager().getPage2() != null) {
                            if (MyApplication.getInstance().getPrefManager().getPage2().equals("1")) {
                                for (int i = 0; i < arraySchedule.length(); i++) {
                                    emptyImage.setVisibility(View.GONE);
                                    noData = false;
                                    // Each element must carry BRANCH_CODE, BRANCH_NAME, TODAY and
                                    // "MONTH TODAY" (with its space). getString throws if one is
                                    // missing, which abandons the whole batch: if the third of
                                    // five objects lacks TODAY, no adapter is set and "Load Data
                                    // Failed" is shown.
                                    JSONObject json = arraySchedule.getJSONObject(i);
                                    dataListItems.add(new DummyItem(json.getString("BRANCH_CODE"),
                                            json.getString("BRANCH_NAME"),
                                            json.getString("TODAY"),
                                            json.getString("MONTH TODAY")));
                                }
                                if(arraySchedule.length() == 0){
                                    if(noData){
                                        emptyImage.setVisibility(View.VISIBLE);
                                    }
                                }
                                adapterData = dataListItems;
                                // A new adapter replaces any earlier one rather than updating it.
                                rva_appointment = new Rva_Appointment_Summary(context, adapterData, recyclerView);
                                recyclerView.setAdapter(rva_appointment);

                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                        }
                        // Runs after both the bound and the unbound page cases; when rows were
                        // bound, the queue is already null and the dialog closed, so these checks
                        // skip.
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (JSONException j) {
                        // Malformed or undecryptable replies end here: cleanup, then a snackbar,
                        // with emptyImage left as it was.
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        SnackbarMessage("Load Data Failed");
                    }
                }
                else{
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and the 20-second timeout end here; there is no second attempt
                // because the retry policy allows zero retries.
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the stored values are read at
                // send time. Every field goes through Encrypt except pgcm_id and the empty pwhere2
                // and pwhere5 to pwhere8.
                Map<String, String> params = new HashMap<>();

                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("appointment summary"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", "");
                params.put("pwhere3", Encrypt(MyApplication.getInstance().getPrefManager().getPage2()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage2()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // The timeout is TimeUnit.SECONDS.toMillis(20) = 20000 ms with 0 retries, so a slow server
        // gets one attempt and then the Connection Error snackbar.
        strReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(strReq);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Shows msg as a long snackbar anchored to the coordinatorLayout found in onCreateView. The
     * snackbar is kept in a field so the X action's listener can dismiss that same instance; a
     * later message overwrites the field.
     */
    final void SnackbarMessage(String msg){
        snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });


        // The action text uses whiteSmoke and the background uses colorPrimary, both resolved
        // through the stored context.
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.whiteSmoke));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lays the list out vertically with a default LinearLayoutManager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.lblload));
        progressDialog.setContentText(getString(R.string.plswait));
        // Because the dialog is not cancelable, the user cannot close it; it closes only through
        // the cleanup in GetDataMaster's listeners or in lifecycle teardown.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Called after the dialog is shown, so every response path has a dialog to close.
        GetDataMaster();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used to build the request queue, layout manager, dialog, adapter and snackbar colours.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the stored page value each time the view is created, before GetDataMaster calls
        // addPage2 from onActivityCreated.
        MyApplication.getInstance().getPrefManager().clearPage2();
        View viewRecyclerView = inflater.inflate(R.layout.frag_date_scroller, container, false);

        coordinatorLayout = (CoordinatorLayout)viewRecyclerView.findViewById(R.id.coordinatorLayout1);
        emptyImage = (ImageView)viewRecyclerView.findViewById(R.id.emptyImage);
        // Hidden until a reply shows that there is no data.
        emptyImage.setVisibility(View.GONE);
        recyclerView = (RecyclerView) viewRecyclerView.findViewById(R.id.my_recycler_view_appointment);
        return viewRecyclerView;
    }

    @Override
    public void onDestroy() {
        // Same teardown as onStop; by the time onDestroy runs, earlier callbacks have usually
        // cleared the queue and dialog, so the guards skip them.
        recyclerView.setAdapter(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Same teardown as onStop; when reached after onStop, only setAdapter(null) still has an
        // effect, because the queue is already null and the dialog closed.
        recyclerView.setAdapter(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Last teardown point; it repeats the same steps so cleanup still happens even if earlier
        // callbacks found nothing to clear.
        recyclerView.setAdapter(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        super.onDetach();
    }

    @Override
    public void onStop() {
        // First of the four teardown callbacks to run: it empties the list by clearing its
        // adapter, cancels and drops any pending request, and closes the loading dialog.
        recyclerView.setAdapter(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onStop();
    }
}
