/*
 * Shows a paged list of doctors fetched from the server. GetDataMaster advances the stored page
 * and posts one encrypted form request through a Volley queue. Its reply handler either builds a
 * new adapter for the first page or appends rows to adapterData for later pages. Meanwhile, a
 * load-more listener appends a null loading row and schedules the next call. The requestQueue
 * field also marks a request in flight: a call sends only while it is null, and each reply path,
 * the error handler and every lifecycle exit stop and clear it. Paging state lives in the app's
 * preference manager; it is reset in onCreate, onPause and onBackPressed, and onResume asks again
 * for a page that a pause cancelled.
 */
package com.obbevio.bluespider.hermina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.adapter.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_List_Doctor extends AppCompatActivity {

    /**
     * Local broadcast action this screen listens for; receiving it makes the screen broadcast
     * ACTION_WEB_APP and close.
     */
    public static final String ACTION_DOCTOR_APP="doctor_appointment";
    public static final String ACTION_WEB_APP="web_appointment";

    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    RequestQueue requestQueue;
    SweetAlertDialog progressDialog;
    Handler handler;
    RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backing list for the current adapter; every add or remove here is paired with a notify call
     * on recyclerViewAdapter so the list and the view stay in step.
     */
    List<RecyclerViewAdapter.DummyItem> adapterData;
    RecyclerView recyclerView;
    /**
     * Stays true until a reply adds a row, and decides whether an empty reply shows the empty
     * image; nothing sets it back to true.
     */
    Boolean noData=true;
    /** Rows of the last page that came back: the load-more asks for another page only after a full one. */
    int lastPageLength;
    ImageView emptyView;

    /**
     * Returns the trimmed decrypted text, or an empty string when MCrypt throws; the reply handler
     * then cannot parse that empty text as a JSONArray and takes its JSONException path.
     */
    final String Decrypt(String message){
        String dc="";
        MCrypt mcrypt = new MCrypt();

        try {
            dc= mcrypt.decrypt(message).trim();
        } catch (Exception ex) {

        }
        return dc;
    }

    /**
     * Same shape as Decrypt: any exception from MCrypt yields an empty string, which getParams
     * then sends as that field's value.
     */
    final String Encrypt(String message){
        String ec="";
        MCrypt mcrypt = new MCrypt();

        try {
            ec= mcrypt.encrypt(message).trim();
        } catch (Exception ex) {

        }
        return ec;
    }

    /**
     * Fetches one page. The stored page is advanced before the request is built, so getParams
     * sends it as pwhere3 and the reply compares it with "1" to choose between a fresh list and an
     * append.
     */
    final void GetDataMaster(){
        MyApplication.getInstance().getPrefManager().addPage();
        final List<RecyclerViewAdapter.DummyItem> dummyItemList=new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Strips the XML string wrapper around the reply so only the payload reaches
                // Decrypt; if the wrapper differs in any character, nothing is stripped and the
                // parse below fails into the catch.
                String x = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                String y =Decrypt(x).trim();
                try {
                    // Recorded before any branch, so an empty page stores 0, which stops further
                    // load-more requests for any positive count page.
                    final JSONArray jsonArray = new JSONArray(y);
                    lastPageLength = jsonArray.length();
                    // An empty array adds no rows and shows no message: it releases the queue, closes
                    // the dialog and shows the empty image when nothing is listed.
                    if (jsonArray.length() != 0) {
                        // With no stored page the parsed rows are not shown; only the queue and
                        // the dialog are released further down.
                        if (MyApplication.getInstance().getPrefManager().getPage()!=null) {
                            if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    emptyView.setVisibility(View.GONE);
                                    noData=false;
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    dummyItemList.add(new RecyclerViewAdapter.DummyItem(jsonObject.getString("NO"),jsonObject.getString("image_doctor"),jsonObject.getString("kode_dr"), jsonObject.getString("doktername"), jsonObject.getString("rating"), jsonObject.getString("exp"),jsonObject.getString("notes"),jsonObject.getString("notes2"),jsonObject.getString("notes3"),jsonObject.getString("notes4"),jsonObject.getString("email")));
                                }

                                if (jsonArray.length() == 0 && noData == true) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                                // Later pages append to adapterData and notify
                                // recyclerViewAdapter, so both are replaced together here on each
                                // first-page reply.
                                adapterData = dummyItemList;
                                recyclerViewAdapter = new RecyclerViewAdapter(Class_List_Doctor.this, adapterData, recyclerView);
                                recyclerView.setAdapter(recyclerViewAdapter);

                                // Installed on each new adapter, so a fresh first page also brings
                                // a fresh listener.
                                recyclerViewAdapter.setOnLoadMoreListener(new RecyclerViewAdapter.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Asks for another page only when the last page came
                                        // back full. For example, with a count page of "10", 10
                                        // rows schedule a fetch but 7 rows stop paging. getCountPage
                                        // must hold a decimal integer, or parseInt throws.
                                        if (lastPageLength >= Integer.parseInt(MyApplication.getInstance().getPrefManager().getCountPage())) {
                                            // A null entry is the loading row; each failure and
                                            // empty path looks for a trailing null and removes it,
                                            // and the append branch below removes the last entry
                                            // as that row.
                                            adapterData.add(null);
                                            recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                            // The next fetch runs after a 2000 ms delay on the
                                            // main-thread handler; onPause, when finishing, and
                                            // onResume remove such pending posts.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GetDataMaster();
                                                }
                                            }, 2000);
                                            System.out.println("load");
                                        }
                                    }
                                });

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                // Append branch. It takes the last entry to be the null row
                                // onLoadMore added. The removal index equals the new size: 10 rows
                                // plus the loading row give size 11, the null at index 10 goes,
                                // the size becomes 10, and notifyItemRemoved(10) matches it.
                                if (adapterData != null) {
                                    adapterData.remove(adapterData.size() - 1);
                                    recyclerViewAdapter.notifyItemRemoved(adapterData.size());

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        emptyView.setVisibility(View.GONE);
                                        noData=false;
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        adapterData.add(new RecyclerViewAdapter.DummyItem(jsonObject.getString("NO"),jsonObject.getString("image_doctor"),jsonObject.getString("kode_dr"), jsonObject.getString("doktername"), jsonObject.getString("rating"), jsonObject.getString("exp"),jsonObject.getString("notes"),jsonObject.getString("notes2"),jsonObject.getString("notes3"),jsonObject.getString("notes4"),jsonObject.getString("email")));
                                        // Each row is announced as it lands, at index size - 1,
                                        // rather than with one change notice for the whole page.
                                        recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                    }

                                    if (jsonArray.length() == 0 && noData == true) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    recyclerViewAdapter.setLoaded();

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                            // Releasing the queue is what lets the next GetDataMaster send, since
                            // a call only sends while requestQueue is null.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                        }

                        // Also closes the dialog when the stored page was null and neither branch
                        // above did.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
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

                        // No rows: drop the loading row of a load-more, and show the empty image when nothing is listed.
                        if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                            adapterData.remove(adapterData.size() - 1);
                            recyclerViewAdapter.notifyItemRemoved(adapterData.size());
                            recyclerViewAdapter.setLoaded();
                        }
                        if (noData) {
                            emptyView.setVisibility(View.VISIBLE);
                        }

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

                    // A reply that does not decrypt or parse: the loading row of a load-more goes.
                    if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                        adapterData.remove(adapterData.size() - 1);
                        recyclerViewAdapter.notifyItemRemoved(adapterData.size());
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and timeouts also release the queue so a later call can send
                // again, and drop the loading row of a load-more.
                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                    adapterData.remove(adapterData.size() - 1);
                    recyclerViewAdapter.notifyItemRemoved(adapterData.size());
                }
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SnackbarMessage("Koneksi RS Cabang Terputus, Silahkan dicoba lagi!!");
            }
        }) {

            @Override
            protected final Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("KEY", Encrypt("HERMINA2016"));
                map.put("pmethod", Encrypt("doctor new2"));
                if (MyApplication.getInstance().getPrefManager().getUser()==null) {
                    map.put("pemail", "");
                    map.put("pgcm_id", "");
                }else{
                    map.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    map.put("pgcm_id",Encrypt( MyApplication.getInstance().getPrefManager().getfcm()));
                }
                map.put("pdevice", Encrypt("android"));
                map.put("pversion", Encrypt("2.0"));
                map.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                map.put("pwhere2",Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
                // pwhere3 carries the page number and pwhere4 the page size that onLoadMore
                // compares lastPageLength with.
                map.put("pwhere3",Encrypt(MyApplication.getInstance().getPrefManager().getPage()));//Page
                map.put("pwhere4",Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                map.put("pwhere5",Encrypt(MyApplication.getInstance().getPrefManager().getWhere3()));
                map.put("pwhere6",Encrypt(MyApplication.getInstance().getPrefManager().getWhere4()));
                map.put("pwhere7","");
                map.put("pwhere8","");

                return map;

            }

        };
        // A 5 second timeout, which TimeUnit turns into 5000 ms, and 0 retries, so a single failed
        // attempt goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(5), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with the activity so that the cancelAll(this) calls in onBackPressed, onPause and
        // onDestroy, where this is the activity, match the request.
        stringRequest.setTag(this);

        // While a queue is still held, the call sends nothing; it cancels, stops and clears that
        // queue, so only a later call sends again. For example, a second GetDataMaster before the
        // first reply arrives sends no request and also cancels the first one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Shows a long snackbar on coordinatorLayout; the X action dismisses whichever snackbar the
     * field holds when it is tapped.
     */
    final void SnackbarMessage(String message){
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
        // Changing action text color
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        // Changing background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Registered in onCreate for ACTION_DOCTOR_APP and unregistered in onDestroy; on receipt it
     * passes the event on as ACTION_WEB_APP through the same local broadcast manager and closes
     * this screen.
     */
    public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent();
            i.setAction(ACTION_WEB_APP);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Resets the stored paging before leaving, so a later GetDataMaster does not continue from
        // this list's page.
        MyApplication.getInstance().getPrefManager().clearPage();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // finish is called directly in place of super.onBackPressed, after the queue and the
        // dialog are released.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list_doctor);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // Resets the stored paging before the first fetch; the reply's first-page branch needs
        // getPage to read "1".
        MyApplication.getInstance().getPrefManager().clearPage();

        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        emptyView = (ImageView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        // The wait dialog cannot be cancelled by the user. The reply, error and lifecycle handlers
        // dismiss it, and onResume treats a dialog still showing as a first page left unloaded.
        progressDialog = new SweetAlertDialog(Class_List_Doctor.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.wait));
        progressDialog.setContentText(getString(R.string.sync_data));
        progressDialog.setCancelable(false);
        progressDialog.show();

        GetDataMaster();

        // The receiver is registered after the fetch starts; it stays registered until onDestroy,
        // including while the screen is paused.
        LocalBroadcastManager.getInstance(Class_List_Doctor.this).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_DOCTOR_APP));

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen even briefly resets paging and drops any request in flight; onResume
        // asks again for a page that was loading.
        MyApplication.getInstance().getPrefManager().clearPage();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (isFinishing()) {
            // a load-more still waiting would count its page on the next screen's list
            handler.removeCallbacksAndMessages(null);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page that a pause cancelled is asked for again: the first, its dialog still up, or a
        // next one, its loading row still the last, which, the pause having reset the paging, brings
        // the list again from its first page (a next page still waiting to be asked goes now).
        if (requestQueue == null && ((progressDialog != null && progressDialog.isShowing()) || (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null))) {
            // Pending delayed fetches are dropped first, so the page is not asked for twice.
            handler.removeCallbacksAndMessages(null);
            GetDataMaster();
        }
    }

}
