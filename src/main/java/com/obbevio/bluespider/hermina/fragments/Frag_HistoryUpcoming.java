/*
 * Shows a user's upcoming appointments in a paged list. The rows come from a server that takes
 * encrypted POST fields and answers with an encrypted JSON array inside an XML string wrapper.
 * onCreateView resets the shared page counter, and onActivityCreated sets up the list and calls
 * GetDataMaster, which bumps the counter and sends one Volley request on a new queue. When the
 * counter reads "1" the response builds a new adapter; later pages, asked for by the adapter's
 * load-more callback after a two-second delay, replace a null loading row with new rows. Each
 * response path, the error path and the four teardown methods stop the queue and dismiss the
 * progress dialog.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import com.obbevio.bluespider.hermina.adapter.Rva_History;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_HistoryUpcoming extends Fragment {
    SweetAlertDialog progressDialog;
    RecyclerView recyclerView;
    protected Context context;
    RequestQueue requestQueue;
    ImageView emptyImage;

    /**
     * Rows held by the adapter. A null entry at the end is the loading row added by onLoadMore,
     * and the response, failure and error paths remove it from the end.
     */
    List<Rva_History.DummyItem> adapterData;
    Rva_History rva_history;
    /**
     * Starts true and turns false once any row is parsed; only the empty-image checks read it.
     */
    Boolean isEmpty=true;
    /**
     * Created in onActivityCreated and used to post the delayed load-more call; onDestroyView
     * clears its pending messages.
     */
    Handler handler;

    /**
     * Returns the decrypted, trimmed text, or an empty string when MCrypt throws.
     */
    final String Decrypt(String strEncrypt) {
        MCrypt mCrypt = new MCrypt();
        String result = "";
        try {
            result = mCrypt.decrypt(strEncrypt).trim();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same contract as Decrypt: any exception from MCrypt yields an empty string, and that empty
     * string is what gets sent as the field value.
     */
    final String Encrypt(String strDecrypt)
    {
        MCrypt mCrypt = new MCrypt();
        String result = "";
        try {
            result = mCrypt.encrypt(strDecrypt).trim();
        } catch (Exception e) {
        }
        return result;
    }

    // Loads the next page of upcoming appointments
    final void GetDataMaster()
    {
        // The dialog cannot be cancelled by the user, so it stays up until a callback or a
        // teardown method dismisses it.
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorLapis));
        progressDialog.setTitleText(getString(R.string.title_loading));
        progressDialog.setContentText(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The counter moves before the request goes out, so getParams reads the page being
        // fetched, and the response compares the same value with "1" to choose between a fresh
        // adapter and an append.
        MyApplication.getInstance().getPrefManager().addPage();
        // Only filled for the first page; later pages append straight into adapterData.
        final List<Rva_History.DummyItem> items = new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Once the fragment is detached, getString and the views are left alone
                        // and only the queue and dialog are cleaned up.
                        if(isAdded()) {
                            // Strip the SOAP string wrapper, decrypt and parse the json array response
                            String jsonResponse = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
                            jsonResponse = jsonResponse.replace("</string>", "");
                            // A failed decryption gives an empty string, and new JSONArray("")
                            // throws, so such a response ends in the catch block with "Load Data
                            // Failed".
                            String after = Decrypt(jsonResponse).trim();
                            jsonResponse = after;
                            try {
                                JSONArray jsonArray = new JSONArray(jsonResponse);
                                // An empty array drops the loading row of a load-more, and an unset
                                // page changes no list data. The queue and dialog cleanup below runs.
                                if (jsonArray.length() != 0 && MyApplication.getInstance().getPrefManager().getPage() != null) {
                                    // Page "1" builds a new adapter over a new list; any other
                                    // page appends to the list the current adapter already holds.
                                    if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            isEmpty=false;
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing, so one incomplete row sends the whole page
                                            // to the catch block before any adapter is set.
                                            items.add(new Rva_History.DummyItem(jsonObj.getString("ID"), jsonObj.getString("no_mr"), jsonObj.getString("image_doctor"), jsonObj.getString("kode_dr"),
                                                    jsonObj.getString("doktername"), jsonObj.getString("tgl_app"),
                                                    jsonObj.getString("tgl_kunjungan"), jsonObj.getString("waktu_kunjungan"), jsonObj.getString("poliklinikid"), jsonObj.getString("poliklinikname"),
                                                    jsonObj.getString("nilai"), "HistoryUpcoming", jsonObj.getString("BRANCH_CODE"), jsonObj.getString("BRANCH_NAME"), jsonObj.getString("hari"),
                                                    jsonObj.getString("REQUEST_TIME"), jsonObj.getString("urut"), jsonObj.getString("nm_pasien"), jsonObj.getString("email"), jsonObj.getString("info")));
                                        }

                                        if (jsonArray.length() == 0 && isEmpty) {
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }
                                        adapterData = items;
                                        rva_history = new Rva_History(context, adapterData, recyclerView);
                                        recyclerView.setAdapter(rva_history);
                                        // The listener is set on each new adapter, so every fresh
                                        // first page wires load-more again.
                                        rva_history.setOnLoadMoreListener(new Rva_History.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // The null stands for the loading row and is
                                                // announced at index size - 1; GetDataMaster runs
                                                // two seconds later and its response or error takes
                                                // the null off the end again.
                                                adapterData.add(null);
                                                rva_history.notifyItemInserted(adapterData.size() - 1);

                                                //Load more data

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GetDataMaster();
                                                    }
                                                }, 2000);
                                                System.out.println("load");
                                            }
                                        });
                                        // The shared cleanup after the branches runs as well;
                                        // these null checks make that second pass do nothing.
                                        if (requestQueue != null) {
                                            requestQueue.cancelAll(this);
                                            requestQueue.stop();
                                            requestQueue = null;
                                        }
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } else if (adapterData != null) {
                                        // Drops the trailing loading row. Example: ten rows plus
                                        // the null give size 11; index 10 goes, size becomes 10,
                                        // and notifyItemRemoved(10) names the removed position.
                                        adapterData.remove(adapterData.size() - 1);
                                        rva_history.notifyItemRemoved(adapterData.size());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            isEmpty=false;
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            // Each row is announced as it lands at size - 1. If a
                                            // getString throws partway, the rows already appended
                                            // stay in the list and the catch block runs.
                                            adapterData.add(new Rva_History.DummyItem(jsonObj.getString("ID"), jsonObj.getString("no_mr"), jsonObj.getString("image_doctor"), jsonObj.getString("kode_dr"),
                                                    jsonObj.getString("doktername"), jsonObj.getString("tgl_app"),
                                                    jsonObj.getString("tgl_kunjungan"), jsonObj.getString("waktu_kunjungan"), jsonObj.getString("poliklinikid"), jsonObj.getString("poliklinikname"),
                                                    jsonObj.getString("nilai"), "HistoryUpcoming", jsonObj.getString("BRANCH_CODE"), jsonObj.getString("BRANCH_NAME"), jsonObj.getString("hari"),
                                                    jsonObj.getString("REQUEST_TIME"), jsonObj.getString("urut"), jsonObj.getString("nm_pasien"), jsonObj.getString("email"), jsonObj.getString("info")));
                                            rva_history.notifyItemInserted(adapterData.size() - 1);
                                        }

                                        if (jsonArray.length() == 0 && isEmpty) {
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }
                                        // Reached only after a later page appended rows; the
                                        // empty, failure and error paths do not call setLoaded.
                                        rva_history.setLoaded();
                                        if (requestQueue != null) {
                                            requestQueue.cancelAll(this);
                                            requestQueue.stop();
                                            requestQueue = null;
                                        }
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                } else if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                    adapterData.remove(adapterData.size() - 1);
                                    rva_history.notifyItemRemoved(adapterData.size());
                                }
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (final JSONException e) {
                                // An unreadable load-more drops its loading row too.
                                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                    adapterData.remove(adapterData.size() - 1);
                                    rva_history.notifyItemRemoved(adapterData.size());
                                }
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Shown after cleanup, through the coordinatorLayout found in
                                // onCreateView.
                                SnackbarMessage("Load Data Failed");
                            }
                        }else {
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
                // The loading row of a load-more goes. The page counter has already moved past the
                // lost page, so the loading flag stays set: a later scroll would skip its rows.
                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                    adapterData.remove(adapterData.size() - 1);
                    rva_history.notifyItemRemoved(adapterData.size());
                }

                // Also the outcome of a timeout, since the retry policy below allows a single
                // attempt.
                SnackbarMessage("Connection Error");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the request body, so these preference reads
                // see the values at send time, after addPage has moved the counter.
                Map<String, String> params = new HashMap<String, String>();

                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("history upcoming new3"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                // Unlike the other filled fields, the FCM token is sent without Encrypt; pwhere2
                // and pwhere5 to pwhere8 go as empty strings.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", "");
                // pwhere3 carries the page counter moved by addPage, and pwhere4 the getCountPage
                // value, both encrypted.
                params.put("pwhere3",Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // One attempt with a 20-second timeout (20 s = 20000 ms) and zero retries; no backoff
        // applies because nothing is retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The fragment itself is the tag, and cancelAll(this) in the lifecycle methods matches it.
        stringRequest.setTag(this);
        // A new queue is created per request, because each completion path stops the queue and
        // sets this field back to null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    //Snackbar Msg
    Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Needs coordinatorLayout from onCreateView; the X action dismisses the snackbar kept in the
     * field.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }

                });

        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorRedStrong));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLapis));
        snackbar.show();
    }

    //Broadcast
    public final static String ACTION_HISTORY_APP = "history_appointment";
    /**
     * The action this fragment sends out; ACTION_HISTORY_APP above is the one it listens for.
     */
    public final static String ACTION_ACTIVITY_HISTORY_APP = "acticitu_history_appointment";

    /**
     * Registered for ACTION_HISTORY_APP in onActivityCreated and removed in onDestroyView. Each
     * time it receives that action, it sends an intent with no extras and the action
     * ACTION_ACTIVITY_HISTORY_APP through the local manager, so only receivers in this process see
     * it.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent intent2 = new Intent();
            intent2.setAction(ACTION_ACTIVITY_HISTORY_APP);
            LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
            mgr.sendBroadcast(intent2);

        }
    };

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public Frag_HistoryUpcoming() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resets the shared page counter before this view makes its first request.
        MyApplication.getInstance().getPrefManager().clearPage();
        View view = inflater.inflate(R.layout.fragment_history_upcoming_list, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        emptyImage=view.findViewById(R.id.errorEmptyImage);
        // Stays visible until a response parses at least one row.
        emptyImage.setVisibility(View.VISIBLE);

        recyclerView =  view.findViewById(R.id.history_upcoming);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context feeds the dialogs, colours, snackbar and request queue, so
        // GetDataMaster can only run after attach.
        this.context=context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_HISTORY_APP));
        // The handler and the layout manager must both exist before GetDataMaster runs, since its
        // response sets an adapter and its load-more callback posts to the handler.
        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        GetDataMaster();
    }

    @Override
    public void onDestroy() {
        // The null checks let this repeat the teardown done in onStop and onDestroyView without
        // error.
        recyclerView.setAdapter(null);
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
        // Registered in onActivityCreated, which runs again for each new view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        // Drops any pending delayed GetDataMaster from onLoadMore, so no load starts once the view
        // is gone.
        handler.removeCallbacksAndMessages(null);

        recyclerView.setAdapter(null);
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
        // Same teardown again on detach; the queue and dialog are already gone when earlier
        // teardown methods have run.
        recyclerView.setAdapter(null);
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

        // Stopping the fragment cancels a request in flight. Volley delivers no callback for a
        // cancelled request, so the dialog is dismissed here instead.
        recyclerView.setAdapter(null);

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
