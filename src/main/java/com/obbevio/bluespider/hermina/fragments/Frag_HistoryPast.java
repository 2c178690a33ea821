/*
 * Shows a paged list of history rows (doctor, clinic, branch, dates) in a RecyclerView, fetched
 * from a server with a Volley POST. GetDataMaster calls addPage2 on the preference manager, then
 * posts the user, the page value and the page count, most of them encrypted. It strips an XML
 * string envelope from the reply, decrypts it and parses it as a JSON array of rows. The first
 * page builds a new adapter with a load-more listener. Each later page is requested by that
 * listener, which adds a null loading row and calls GetDataMaster again two seconds later. One
 * request queue exists at a time and is torn down after every reply, failure or lifecycle stop.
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

public class Frag_HistoryPast extends Fragment {

    RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, shared by the reply handler and the load-more listener. A null
     * entry at the end is the loading row of a pending load-more, and the handlers check for it or
     * remove it.
     */
    List<Rva_History.DummyItem> adapterData;

    /**
     * Non-null while a request is in flight. Each request gets a fresh queue, and every exit path
     * stops it and sets it back to null, so GetDataMaster uses this as its busy check.
     */
    RequestQueue requestQueue;
    Rva_History rva_history;
    SweetAlertDialog progressDialog;
    ImageView emptyImage;
    /**
     * Becomes false once any row has been parsed, and is never set back to true in the code shown.
     */
    Boolean noData=true;
    /**
     * Captured in onAttach, which runs before onCreate, so onCreate can register the receiver with
     * it.
     */
    protected Context context;
    /**
     * Created in onActivityCreated on the main thread, so the delayed load-more runs there too.
     * onDestroyView clears its pending callbacks so a queued reload can't fire without a view.
     */
    Handler handler;
    public static final String ACTION_ACTIVITY_HISTORY_APP = "acticitu_history_appointment";
    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    /**
     * Returns the trimmed cipher text, or an empty string if MCrypt throws, so a failed encryption
     * sends an empty parameter rather than aborting the request.
     */
    final String Encrypt(String aData){
        MCrypt mm = new MCrypt();
        try {
            return (mm.encrypt(aData)).trim();
        } catch (Exception e1) {
            return "";
        }
    }

    /**
     * Shows a long snackbar in the coordinator layout. Its X action dismisses it through the
     * snackbar field, which at that moment holds the instance just built.
     */
    final void SnackbarMessage(String message){
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("X", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        // Changing action button text color
        snackbar.setActionTextColor(ContextCompat.getColor(context,R.color.colorWhite));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Loads one page. It shows a modal progress dialog, updates the page counter, then posts the
     * request. The reply decides whether the page builds a new adapter or is appended. The dialog
     * can't be cancelled by the user, so every reply, error and lifecycle path dismisses it.
     */
    final void GetDataMaster() {
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.Loading));
        progressDialog.setContentText(getString(R.string.App_Inputting_Data));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // This call runs before getParams and before the reply handler read getPage2, so the page
        // sent and the page compared with "1" are both the value after this call.
        MyApplication.getInstance().getPrefManager().addPage2();
        // Collects first-page rows only. Later pages append straight into adapterData.
        final ArrayList<Rva_History.DummyItem> list = new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String __response) {
                // A reply can arrive after the fragment has left its activity. The views and
                // getString are then off limits, so that case only releases the queue and the
                // dialog.
                if(isAdded()) {
                    JSONArray CurrentArray;
                    // Only this exact prefix, with its CRLF, and the closing tag are removed. Any
                    // other text stays and goes into Decrypt with the payload.
                    String __response_dec = __response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                    // Decrypt returns an empty string on failure, and new JSONArray("") throws, so
                    // an undecryptable reply ends in the JSONException branch.
                    __response_dec = Decrypt(__response_dec).trim();
                    try {

                        CurrentArray = new JSONArray(__response_dec);

                        // An empty page adds no row: it drops the loading row of a load-more and
                        // releases the queue and the dialog.
                        if (CurrentArray.length() == 0) {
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
                        } else {
                            // If getPage2 returns null, neither branch runs. The page is then
                            // dropped, and only the release steps after this block take effect.
                            if (MyApplication.getInstance().getPrefManager().getPage2() != null) {
                                // First page builds the adapter; later pages replace the loading placeholder
                                if (MyApplication.getInstance().getPrefManager().getPage2().equals("1")) {
                                    JSONObject getobj;
                                    // Each row hides the empty image. The literal "HistoryPast" is
                                    // passed to every item in place of a server field.
                                    for (int j = 0; j < CurrentArray.length(); j++) {
                                        emptyImage.setVisibility(View.GONE);
                                        noData = false;
                                        getobj = CurrentArray.getJSONObject(j);
                                        list.add(new Rva_History.DummyItem(getobj.getString("ID"),
                                                getobj.getString("no_mr"),
                                                getobj.getString("image_doctor"),
                                                getobj.getString("kode_dr"),
                                                getobj.getString("doktername"),
                                                getobj.getString("tgl_app"),
                                                getobj.getString("tgl_kunjungan"),
                                                getobj.getString("waktu_kunjungan"),
                                                getobj.getString("poliklinikid"),
                                                getobj.getString("poliklinikname"),
                                                getobj.getString("nilai"),
                                                "HistoryPast",
                                                getobj.getString("BRANCH_CODE"),
                                                getobj.getString("BRANCH_NAME"),
                                                getobj.getString("hari"),
                                                getobj.getString("REQUEST_TIME"),
                                                getobj.getString("urut"),
                                                getobj.getString("nm_pasien"),
                                                getobj.getString("email"),
                                                getobj.getString("info")));
                                    }
                                    if (CurrentArray.length() == 0 && noData) {
                                        emptyImage.setVisibility(View.VISIBLE);
                                    }

                                    // The first page replaces any earlier list and adapter
                                    // outright, which is why onCreateView resets the counter
                                    // before this runs.
                                    adapterData = list;
                                    rva_history = new Rva_History(context, adapterData, recyclerView);
                                    recyclerView.setAdapter(rva_history);
                                    // Fires when the adapter asks for more rows. It adds a null
                                    // row and shows it at once, then waits two seconds before
                                    // requesting the next page. The reply handler later removes
                                    // that null row.
                                    rva_history.setOnLoadMoreListener(new Rva_History.OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // With 10 rows, the null lands at index 10, so the
                                            // size becomes 11 and notifyItemInserted(10) is
                                            // called.
                                            adapterData.add(null);
                                            rva_history.notifyItemInserted(adapterData.size() - 1);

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
                                } else if (adapterData != null) {
                                    // Takes off the loading row added by onLoadMore before
                                    // appending. After removal the size equals the removed row's
                                    // old index, for example 11 minus 1 leaves 10, so
                                    // notifyItemRemoved(10) refers to that row.
                                    adapterData.remove(adapterData.size() - 1);
                                    rva_history.notifyItemRemoved(adapterData.size());

                                    JSONObject getobj;

                                    for (int j = 0; j < CurrentArray.length(); j++) {
                                        emptyImage.setVisibility(View.GONE);
                                        noData = false;
                                        getobj = CurrentArray.getJSONObject(j);
                                        adapterData.add(new Rva_History.DummyItem(getobj.getString("ID"),
                                                getobj.getString("no_mr"),
                                                getobj.getString("image_doctor"),
                                                getobj.getString("kode_dr"),
                                                getobj.getString("doktername"),
                                                getobj.getString("tgl_app"),
                                                getobj.getString("tgl_kunjungan"),
                                                getobj.getString("waktu_kunjungan"),
                                                getobj.getString("poliklinikid"),
                                                getobj.getString("poliklinikname"),
                                                getobj.getString("nilai"),
                                                "HistoryPast",
                                                getobj.getString("BRANCH_CODE"),
                                                getobj.getString("BRANCH_NAME"),
                                                getobj.getString("hari"),
                                                getobj.getString("REQUEST_TIME"),
                                                getobj.getString("urut"),
                                                getobj.getString("nm_pasien"),
                                                getobj.getString("email"),
                                                getobj.getString("info")));
                                        // Each appended row is announced on its own at its new
                                        // last index, so the existing rows keep their positions.
                                        rva_history.notifyItemInserted(adapterData.size() - 1);
                                    }
                                    if (CurrentArray.length() == 0 && noData) {
                                        emptyImage.setVisibility(View.VISIBLE);
                                    }
                                    // Only a non-empty later page reaches setLoaded. The empty,
                                    // error and malformed paths remove the loading row without
                                    // calling it.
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
                            }
                            // Repeats the release after both branches. The null and isShowing
                            // checks make a second pass a no-op.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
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
                    }
                }
                else{
                    // The fragment is detached, so rows are neither parsed nor shown. Only the
                    // request resources and the dialog are released.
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
            public void onErrorResponse(final VolleyError error) {
                // Failures while detached are ignored completely. The snackbar needs the
                // coordinator layout and context of an attached fragment.
                if(isAdded()) {
                    if (requestQueue != null) {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The loading row of a load-more goes. The page counter has already moved past
                    // the lost page, so the loading flag stays set: a later scroll would skip its rows.
                    if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                        adapterData.remove(adapterData.size() - 1);
                        rva_history.notifyItemRemoved(adapterData.size());
                    }
                    SnackbarMessage("Connection Error");
                }
            }
        }) {

            // Sent as form fields on the POST. The FCM value and the empty pwhere fields go
            // unencrypted. pwhere3 and pwhere4 carry the page value and the page count read at
            // send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY", Encrypt("HERMINA2016"));
                params.put("pmethod", Encrypt("history pas new3"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", "");
                params.put("pwhere3",Encrypt(MyApplication.getInstance().getPrefManager().getPage2()) );
                params.put("pwhere4",Encrypt(MyApplication.getInstance().getPrefManager().getCountPage2()) );
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };
        // A 20-second timeout with zero retries, so a timed-out POST is never sent twice. It goes
        // straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with the fragment so that cancelAll(this) in the lifecycle methods matches this
        // request.
        stringRequest.setTag(this);
        // A new queue is made per request. When one is still set, this call cancels and clears it
        // and sends nothing, so the next call can go through.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        }
        else{
            // A queue is still active: cancel it instead of sending another request
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Mirrors Encrypt. It returns an empty string when MCrypt throws, which the JSON parser then
     * rejects.
     */
    final String Decrypt(String aEncrypted){
        MCrypt mm = new MCrypt();
        try {
            return (mm.decrypt(aEncrypted)).trim();
        } catch (Exception e1) {
            return "";
        }
    }

    public Frag_HistoryPast() {
        // Required empty public constructor
    }

    /**
     * Relays each local broadcast it gets with the rating action as a new local broadcast with
     * ACTION_ACTIVITY_HISTORY_APP and no extras. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent iw = new Intent();
            iw.setAction(ACTION_ACTIVITY_HISTORY_APP);
            LocalBroadcastManager.getInstance(context).sendBroadcast(iw);
        }
    };
    public static final String ACTION_RATING="rating";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local broadcasts stay inside this app. Registration pairs with the unregister call in
        // onDestroy, and both use the context captured in onAttach.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter(ACTION_RATING));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler and layout manager must exist before GetDataMaster, because the first reply
        // sets the adapter and may post delayed loads.
        handler = new Handler();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        GetDataMaster();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the page counter each time the view is built, so the first GetDataMaster after it
        // gets the page that builds a new adapter.
        MyApplication.getInstance().getPrefManager().clearPage2();
        View rootView = inflater.inflate(R.layout.fragment_history_future, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty);
        // Visible until the first parsed row hides it. A first page with no rows leaves it shown.
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        return rootView;
    }

    @Override
    public void onStop() {
        // Each teardown method detaches the adapter, stops any queue and dismisses the dialog. The
        // null checks let these steps run again in later callbacks without effect.
        recyclerView.setAdapter(null);
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        recyclerView.setAdapter(null);
        if (requestQueue != null)
        {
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
    public void onDestroy() {
        // Undoes the registration made in onCreate. It uses the stored context, because getContext
        // may be null by now.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        recyclerView.setAdapter(null);
        if (requestQueue != null)
        {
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
        // Passing null drops every pending callback, including a delayed GetDataMaster from
        // onLoadMore, so no request starts after the view is gone.
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

}
