/*
 * Shows a paged list of upcoming-appointment branches for the logged-in user, fetched from the
 * server with an encrypted POST and drawn in a RecyclerView. After onCreateView resets the stored
 * page counter, onActivityCreated shows a blocking progress dialog and makes the first
 * GetDataMaster call. Its response handler either builds a new adapter (page "1") or appends rows
 * to the shared adapterData list (later pages). Load-more inserts a null loading row and calls
 * GetDataMaster again after a delay. Every exit path, and each teardown lifecycle callback, stops
 * and clears the request queue and dismisses the dialog.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment.DummyItem;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_AppointmentUpcoming extends Fragment {
    /**
     * Stays true until any row arrives; after that, an empty page no longer shows the empty image.
     */
    Boolean showEmpty = true;
    /**
     * Created in onActivityCreated; it runs the delayed load-more fetch, and onDestroyView clears
     * its pending callbacks.
     */
    Handler handler;
    SweetAlertDialog progressDialog;
    RecyclerView recyclerView;
    Rva_Appointment rva_appointment;
    Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;
    RequestQueue requestQueue;
    ImageView emptyImage;
    /**
     * The list shared with rva_appointment. A trailing null element is the loading row added by
     * load-more, and each response path removes it before adding rows or giving up.
     */
    List<DummyItem> adapterData;
    /**
     * Set in onAttach and used for the Volley queue, the dialog, the layout manager and colour
     * lookups.
     */
    protected Context context;

    /**
     * Returns the trimmed plain text, or the initial empty string if MCrypt throws, so callers
     * never see an exception from here.
     */
    final String Decrypt(String value){
        MCrypt mcrypt = new MCrypt();
        String decrypted = "";
        try { decrypted = mcrypt.decrypt(value).trim(); }catch (Exception ignored){ }
        return decrypted;
    }
    /**
     * Same contract as Decrypt: a trimmed cipher text, or the empty string on any failure.
     */
    final String Encrypt(String value){
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try { encrypted = mcrypt.encrypt(value).trim(); }catch (Exception ignored){ }
        return encrypted;
    }
    /**
     * Sends one page request; addPage on the stored page counter runs first, before the request is
     * built, so the page read in getParams and in the response is the advanced value. Called once
     * from onActivityCreated and again from each load-more.
     */
    final void GetDataMaster() {
        MyApplication.getInstance().getPrefManager().addPage();
        // Used only on the first-page path, where it becomes the new adapterData.
        final List<DummyItem> MasterData = new ArrayList<>();
        final String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // When the fragment is no longer attached, the response is not parsed and no views
                // are touched; only the queue and dialog are released.
                if(isAdded()) {
                    // Strips the XML envelope around the payload so only the encrypted text is
                    // left for Decrypt.
                    String ItemData = response.trim()
                            .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                            .replace("</string>", "");
                    String result = Decrypt(ItemData).trim();
                    try {
                        String param;
                        // The last DummyItem field depends on the stored user level: "dokter" gets
                        // "pasien upcoming", any other level gets "doctor upcoming".
                        if(MyApplication.getInstance().getPrefManager().getUser().getUserLevel().equals("dokter"))
                            param = "pasien upcoming";
                        else
                            param ="doctor upcoming";
                        JSONArray jsonArray = new JSONArray(result);
                        // An empty page adds no row. It shows the empty image if no row ever
                        // came, drops the loading row of a load-more, and releases the queue and
                        // the progress dialog.
                        if (jsonArray.length() == 0) {
                            if (showEmpty) emptyImage.setVisibility(View.VISIBLE);
                            // The size check comes before get(size - 1), and only a trailing null
                            // is removed, so an empty first page with no loading row leaves the
                            // list untouched.
                            if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                adapterData.remove(adapterData.size() - 1);
                                // After the remove, size() equals the removed row's old index.
                                rva_appointment.notifyItemRemoved(adapterData.size());
                            }
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            // With no stored page, neither branch runs and only the shared release
                            // below takes effect.
                            if (MyApplication.getInstance().getPrefManager().getPage() != null) {
                                // Page "1" is treated as a fresh load: the list and adapter are
                                // rebuilt. Any other page is appended to the existing list.
                                if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Runs once per row; the first row hides the empty image
                                        // and clears showEmpty for the rest of this fragment's
                                        // life.
                                        emptyImage.setVisibility(View.GONE);
                                        showEmpty = false;
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each row must carry NO, BRANCH_CODE, BRANCH_NAME and
                                        // TOTAL_APP, or getString throws and control goes to the
                                        // JSONException handler.
                                        MasterData.add(new DummyItem(
                                                object.getString("NO"),
                                                object.getString("BRANCH_CODE"),
                                                object.getString("BRANCH_NAME"),
                                                object.getString("TOTAL_APP"),
                                                "appointment upcoming detail",
                                                param
                                        ));
                                    }
                                    if (jsonArray.length() == 0 && showEmpty) {
                                        emptyImage.setVisibility(View.VISIBLE);
                                    }
                                    // Replaces the list and builds a new adapter, so every page
                                    // "1" response starts the view over.
                                    adapterData = MasterData;
                                    rva_appointment = new Rva_Appointment(context, adapterData, recyclerView);
                                    recyclerView.setAdapter(rva_appointment);

                                    // A load-more appends the null loading row first, so the next
                                    // response can remove it, then waits 2000 ms on handler before
                                    // fetching the next page.
                                    rva_appointment.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            adapterData.add(null);
                                            rva_appointment.notifyItemInserted(adapterData.size() - 1);

                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GetDataMaster();
                                                }

                                            }, 2000);
                                            System.out.println("load");
                                        }
                                    });

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    // This branch expects the null loading row added by onLoadMore
                                    // at the end of the list and removes the last element without
                                    // checking it.
                                    if (adapterData != null) {
                                        adapterData.remove(adapterData.size() - 1);
                                        rva_appointment.notifyItemRemoved(adapterData.size());

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            showEmpty = false;
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            adapterData.add(new DummyItem(
                                                    object.getString("NO"),
                                                    object.getString("BRANCH_CODE"),
                                                    object.getString("BRANCH_NAME"),
                                                    object.getString("TOTAL_APP"),
                                                    "appointment upcoming detail",
                                                    param
                                            ));
                                            // Each row is announced as it is added, at the index
                                            // it was just given.
                                            rva_appointment.notifyItemInserted(adapterData.size() - 1);

                                        }

                                        if (jsonArray.length() == 0 && showEmpty) {
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }

                                        // Called only on the load-more path, after the loading row
                                        // is gone and the new rows are in.
                                        rva_appointment.setLoaded();

                                        if (requestQueue != null) {
                                            requestQueue.cancelAll(this);
                                            requestQueue.stop();
                                            requestQueue = null;
                                        }
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                            // Runs after either branch, and also when the stored page is null, so
                            // every non-empty response releases the queue and dialog.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                            adapterData.remove(adapterData.size() - 1);
                            rva_appointment.notifyItemRemoved(adapterData.size());
                        }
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
                }else{
                    if(requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout, the trailing loading row, if any, is removed
                // before the message is shown.
                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                    adapterData.remove(adapterData.size() - 1);
                    rva_appointment.notifyItemRemoved(adapterData.size());
                }
                if(requestQueue != null) {
                    requestQueue.cancelAll(this); requestQueue.stop(); requestQueue = null;
                }
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("appointment upcoming branch"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", "");
                params.put("pwhere3", Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;

            }
        };

        // Timeout of 20 seconds (20000 ms) with zero retries, so one slow reply goes straight to
        // the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A request is only sent when no queue exists. Otherwise the existing queue is cancelled,
        // stopped and cleared, and this call sends nothing. Each response path sets requestQueue
        // back to null, which lets the next call send again.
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
     * Shows a long snackbar on coordinatorLayout with an "X" action.
     */
    final void SnackbarMessage(final String value){
        // Stored in a field because the action's click listener dismisses this same snackbar.
        snackbar = Snackbar.make(coordinatorLayout, value, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                            }
                        }
                );
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackBarAction));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.pinkProgressDialog));
        snackbar.show();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new Handler();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context,R.color.pinkProgressDialog));
        progressDialog.setTitleText((getString(R.string.loadingData)));
        progressDialog.setContentText((getString(R.string.please_wait)));
        progressDialog.setCancelable(false);
        progressDialog.show();
        GetDataMaster();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use because the Volley queue, dialog and colours need a Context after
        // attach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Clears the page counter before any fetch, so the first response after a new view follows
        // the page "1" path and rebuilds the adapter.
        MyApplication.getInstance().getPrefManager().clearPage();
        View view = inflater.inflate(R.layout.fragment_fragment_appointment_upcoming, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        emptyImage = (ImageView) view.findViewById(R.id.emptyImage);
        // Hidden until a response with no rows arrives while showEmpty is still true.
        emptyImage.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Runs after onStop, onDestroyView and onDetach have already done the same release; each
        // of them sets requestQueue to null, so the repeated queue check is then skipped.
        recyclerView.setAdapter(null);
        if(requestQueue != null) {
            requestQueue.cancelAll(this); requestQueue.stop(); requestQueue = null;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending load-more fetch so GetDataMaster does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        if(requestQueue != null) {
            requestQueue.cancelAll(this); requestQueue.stop(); requestQueue = null;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Uses recyclerView, which is only set once onCreateView has run.
        recyclerView.setAdapter(null);
        if(requestQueue != null) {
            requestQueue.cancelAll(this); requestQueue.stop(); requestQueue = null;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Stopping also drops the adapter and ends any request in flight, which dismisses the
        // progress dialog.
        recyclerView.setAdapter(null);
        if(requestQueue != null) {
            requestQueue.cancelAll(this); requestQueue.stop(); requestQueue = null;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
