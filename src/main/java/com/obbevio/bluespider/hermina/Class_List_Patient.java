/*
 * Shows a paged, searchable list of patients fetched from the server, with buttons that open the
 * add-patient screen or show visit info depending on the list mode stored in preferences.
 * GetDataMaster posts an encrypted request, strips the XML wrapper from the reply, decrypts it and
 * parses a JSON array. A page counter kept by the preference manager decides the case: on page "1"
 * a new adapter is built, and on later pages rows are appended after the loading row. That
 * counter, requestQueue, progressDialog and the trailing null row in adapterData are shared by the
 * load, search, pause/resume and teardown paths. The first load starts from onCreateOptionsMenu, a
 * submitted search resets paging and reloads, and a local broadcast or a successful add closes the
 * screen.
 */
package com.obbevio.bluespider.hermina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.obbevio.bluespider.hermina.adapter.Rva_List_Patient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the SearchView's query listener, so submitting or clearing the search text drives
 * reloads.
 */
public class Class_List_Patient extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private CoordinatorLayout coordinatorLayout;

    private TextView searchText;
    /**
     * Local broadcast action that, once received, makes this screen clear the page counter and
     * finish.
     */
    public static final String ACTION_LIST_PATIENT = "list_patient";

    ImageView emptyImage;
    RecyclerView recyclerView;
    Rva_List_Patient recyclerViewAdapter;
    Handler handler;
    /**
     * Rows shown by the adapter; a trailing null element stands for the loading row that
     * onLoadMore adds while the next page is fetched.
     */
    List<Rva_List_Patient.DummyItem> adapterData;
    /**
     * Non-null only from the moment a request is sent until a response, error, pause, back press
     * or search tears it down; GetDataMaster and onResume use null to mean nothing is in flight.
     */
    RequestQueue requestQueue;
    /**
     * Created in onCreateOptionsMenu and again on each search; cannot be cancelled by the user, so
     * every load path must dismiss it.
     */
    SweetAlertDialog progressDialog;
    SearchView mSearchView;
    /**
     * Stays true until a row has been parsed since the last search reset; only then does an empty
     * page show emptyImage.
     */
    Boolean noDataLoaded = true;
    Snackbar snackbar;
    /**
     * The search text of the page asked for last, for onResume to ask again for a page that a
     * pause cut off.
     */
    String pageQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_list);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Resets the page counter, so the first GetDataMaster call is handled as page "1".
        MyApplication.getInstance().getPrefManager().clearPage();
        emptyImage = (ImageView) findViewById(R.id.empty_img);
        emptyImage.setVisibility(View.GONE);

        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        FloatingActionButton btn_add_patient = (FloatingActionButton) findViewById(R.id.fab);
        if (btn_add_patient != null) {
            btn_add_patient.setOnClickListener(clickListener);
            // The list mode in pref3 picks the buttons: "List New Patient" hides add patient.
            if(MyApplication.getInstance().getPrefManager().getPref3().equals("List New Patient")){
                btn_add_patient.setVisibility(View.GONE);
            }else{
                btn_add_patient.setVisibility(View.VISIBLE);
            }
        }

        FloatingActionButton btn_visit_patient = (FloatingActionButton) findViewById(R.id.fab_visit);
        if (btn_visit_patient != null) {
            btn_visit_patient.setOnClickListener(clickListener);
            // Visit is hidden in both "List New Patient" and "Add Patient" modes; any other mode
            // shows it and also changes the title.
            if(MyApplication.getInstance().getPrefManager().getPref3().equals("List New Patient")||MyApplication.getInstance().getPrefManager().getPref3().equals("Add Patient")){
                btn_visit_patient.setVisibility(View.GONE);
            }else{
                btn_visit_patient.setVisibility(View.VISIBLE);
                this.setTitle(getString(R.string.title_listpatientnew));
            }

        }

        // Both receivers use the same handler and are removed together by the one
        // unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter(ACTION_LIST_PATIENT));
        // a booking made from this list closes it too
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter(Class_List_Doctor.ACTION_DOCTOR_APP));
    }

    /**
     * Decrypts with MCrypt and trims; any exception yields "", which onResponse treats as a reply
     * with nothing to parse.
     */
    final String Decrypt(String strvalue) {
        String strHasil = "";
        MCrypt mcrypt = new MCrypt();
        try {
            strHasil = mcrypt.decrypt(strvalue).trim();
        } catch (Exception e) {
            strHasil = "";
        }
        return strHasil;
    }

    /**
     * Encrypts with MCrypt and trims; any exception yields "", so that parameter goes out empty
     * rather than the request failing.
     */
    final String Encrypt(String strvalue) {
        String strHasil = "";
        MCrypt mcrypt = new MCrypt();
        try {
            strHasil = mcrypt.encrypt(strvalue).trim();
        } catch (Exception e) {
            strHasil = "";
        }
        return strHasil;
    }

    /**
     * Shared by both floating buttons and switches on the view id; the visit button only shows an
     * info dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab_visit:
                    new AlertDialog.Builder(Class_List_Patient.this)
                            .setIcon(R.drawable.ic_information_variant_black_24dp)
                            .setTitle(R.string.dialog_info)
                            .setMessage(R.string.info_visit_patient)
                            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;
                case R.id.fab:
                    // CLEAR_TOP plus request code 1 ties the add screen to onActivityResult, which
                    // finishes this list on RESULT_OK.
                    Intent i = new Intent(Class_List_Patient.this, Class_Add_Patient.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i, 1);
                    break;
            }
        }
    };

    /**
     * Finishing here also runs onPause and onDestroy, which cancel any request and pending
     * load-more.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.getInstance().getPrefManager().clearPage();
            Class_List_Patient.this.finish();
        }
    };

    /**
     * Loads one page for search text pWhere1. The counter is advanced first, so getParams sends
     * the new page number and the reply is sorted by it. For example, after a reset the first call
     * is page "1" and builds the adapter, and the next call from onLoadMore appends.
     */
    final void GetDataMaster(final String pWhere1) {
        MyApplication.getInstance().getPrefManager().addPage();
        // Kept so onResume can repeat this exact query if a pause cuts the request off.
        pageQuery = pWhere1;

        // Filled only on page "1"; later pages go straight into adapterData.
        final List<Rva_List_Patient.DummyItem> listObject = new ArrayList<>();
        String strUrl = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest strReq = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The server wraps its encrypted body in an XML string element; removing the
                // declaration and tags leaves only the text to decrypt.
                final String responseHasil = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                String result = Decrypt(responseHasil).trim();
                if (!result.equals("")) {
                    try {
                        JSONArray jArray = new JSONArray(result);
                        // An empty array skips both page branches and goes to the else below.
                        if (jArray.length() != 0) {
                            if (MyApplication.getInstance().getPrefManager().getPage() != null) {
                                // Page "1" replaces the whole list and adapter, so it also drops
                                // any loading row left from a previous list.
                                if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        emptyImage.setVisibility(View.GONE);
                                        noDataLoaded = false;
                                        JSONObject c = jArray.getJSONObject(i);
                                        Rva_List_Patient.DummyItem object = new Rva_List_Patient.DummyItem(
                                                c.getString("ID"),
                                                c.getString("image_pasien"),
                                                c.getString("mrid_pasien"),
                                                c.getString("nama_pasien"),
                                                c.getString("age_pasien"),
                                                c.getString("payment_pasien"),
                                                c.getString("cabangvisit_pasien"));
                                        listObject.add(object);
                                    }

                                    if (jArray.length() == 0) {
                                        if (noDataLoaded) {
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    // The listener below shares adapterData with the adapter, so
                                    // later pages must mutate this list in place instead of
                                    // replacing it.
                                    adapterData = listObject;
                                    recyclerViewAdapter = new Rva_List_Patient(Class_List_Patient.this, adapterData, recyclerView);
                                    recyclerView.setAdapter(recyclerViewAdapter);

                                    // pWhere1 is captured here, so every later page repeats the
                                    // query of the first page that built this adapter.
                                    recyclerViewAdapter.setOnLoadMoreListener(new Rva_List_Patient.OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // Example: with 10 rows, the null goes to index 10 and
                                            // notifyItemInserted(10) shows the loading row until
                                            // the next reply removes it.
                                            adapterData.add(null);
                                            recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                            // The delayed post goes through the handler field, so
                                            // onPause, onDestroy and a new search can drop it with
                                            // removeCallbacksAndMessages.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GetDataMaster(pWhere1);
                                                }
                                            }, 2000);
                                            // Tells the adapter this load-more event is handled,
                                            // so a later event can fire again.
                                            recyclerViewAdapter.setLoaded();
                                        }
                                    });
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    // On later pages the last element is taken as the loading row:
                                    // with 11 elements index 10 is removed and notified, and new
                                    // rows follow from index 10.
                                    if (adapterData != null && adapterData.size() != 0) {
                                        adapterData.remove(adapterData.size() - 1);
                                        recyclerViewAdapter.notifyItemRemoved(adapterData.size());

                                        for (int i = 0; i < jArray.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            noDataLoaded = false;
                                            JSONObject c = jArray.getJSONObject(i);
                                            Rva_List_Patient.DummyItem object = new Rva_List_Patient.DummyItem(
                                                    c.getString("ID"),
                                                    c.getString("image_pasien"),
                                                    c.getString("mrid_pasien"),
                                                    c.getString("nama_pasien"),
                                                    c.getString("age_pasien"),
                                                    c.getString("payment_pasien"),
                                                    c.getString("cabangvisit_pasien"));
                                            adapterData.add(object);
                                            recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                        }

                                        if (jArray.length() == 0) {
                                            if (noDataLoaded) {
                                                emptyImage.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        recyclerViewAdapter.setLoaded();

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                    }
                                }
                                // The reply is done with this queue; clearing it lets the next
                                // GetDataMaster or onResume send again.
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            // An empty page: drop the loading row onLoadMore added, and show the
                            // empty image when nothing was loaded since the last reset.
                            if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                adapterData.remove(adapterData.size() - 1);
                                recyclerViewAdapter.notifyItemRemoved(adapterData.size());
                            }
                            if (noDataLoaded) {
                                emptyImage.setVisibility(View.VISIBLE);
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
                    } catch (JSONException e) {
                        // Reached when the text is not a JSON array or a row lacks one of the
                        // seven keys; rows parsed before the failure stay unadded on page "1".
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
                // Runs after every parse outcome, so the loading row onLoadMore added is dropped,
                // the queue is released and the progress dialog is closed even when nothing was
                // parsed.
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

                // The search view is hidden on submit and shown again once a reply arrives.
                mSearchView.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or network error removes the loading row too, so the list is not left
                // with a null row.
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

                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("data patient mobileuser"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                // pgcm_id and pwhere8 are the only parameters sent without Encrypt.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(pWhere1));
                params.put("pwhere2", Encrypt(MyApplication.getInstance().getPrefManager().getPref3()));
                // pwhere3 carries the current page and pwhere4 the page count, both read from the
                // preference manager.
                params.put("pwhere3", Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                params.put("pwhere5", Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                params.put("pwhere6", Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
                params.put("pwhere7", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere8", "");
                return params;
            }
        };
        // 20 seconds, i.e. 20000 ms, with 0 retries, so one timeout goes straight to
        // onErrorResponse.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Tagged with the activity so cancelAll(this) from the activity's own methods matches it.
        strReq.setTag(this);

        // Only sends when no queue exists; while one is alive, this call tears it down and sends
        // nothing, even though the page was already advanced.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Kept in a field so its X action can dismiss the same snackbar.
     */
    final void SnackbarMessage(String pMsg) {
        snackbar = Snackbar.make(coordinatorLayout, pMsg, Snackbar.LENGTH_LONG).setAction("X", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_sky));
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add-patient screen started from the fab button.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                MyApplication.getInstance().getPrefManager().clearPage();
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Resets paging and cancels work before finishing, so no reply arrives to update a closed
        // screen.
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Also dismisses the dialog here because the dialog holds this activity's window.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // a load-more still waiting would load into this dead screen and count its page on the next one
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen resets paging and cancels the in-flight request; onResume asks again
        // for a page cut off. The progress dialog is closed only when the activity is finishing.
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        // a load-more still waiting would count its page on the next screen's list
        handler.removeCallbacksAndMessages(null);

        // On a plain pause the dialog stays up; onResume uses it as the sign that a load was cut
        // off.
        if (isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page that a pause cut off, its dialog or its loading row still up, is asked for again.
        if (requestQueue == null && ((progressDialog != null && progressDialog.isShowing())
                || (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null))) {
            GetDataMaster(pageQuery);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) item.getActionView();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Data");
        // Looks up the platform's internal search plate and text view by name; getIdentifier
        // returns 0 when a name is missing, and the null checks then skip the white text colour.
        int plateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plate = mSearchView.findViewById(plateId);
        if (plate != null) {
            int textViewId = plate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            searchText = (TextView) plate.findViewById(textViewId);
            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
            }
        }
        super.onCreateOptionsMenu(menu);
        // Started here rather than in onCreate so mSearchView exists before any reply calls
        // setVisibility on it.
        progressDialog = new SweetAlertDialog(Class_List_Patient.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.blue_sky));
        progressDialog.setTitleText(getString(R.string.dialog_info));
        progressDialog.setContentText(getString(R.string.data_load));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // "{-BLANK-}" is the search text for the unfiltered first load; an empty submitted search
        // sends the same token.
        GetDataMaster("{-BLANK-}");
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String _query) {
        // Resets the empty-image rule and the page counter, so this search's first reply builds a
        // new adapter as page "1".
        noDataLoaded = true;
        MyApplication.getInstance().getPrefManager().clearPage();
        mSearchView.setVisibility(View.GONE);
        mSearchView.clearFocus();
        // A load-more still waiting would add the next page of the previous list to this result,
        // and one under way would come back as this result's first page.
        handler.removeCallbacksAndMessages(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        // The load-more listener reads this field when it runs, so its next post goes to the new
        // handler.
        handler = new Handler();
        handler.sendEmptyMessageDelayed(1, 3000);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.invalidate();
        recyclerView.setLayoutManager(layoutManager);
        progressDialog = new SweetAlertDialog(Class_List_Patient.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.blue_sky));
        progressDialog.setTitleText(getString(R.string.dialog_info));
        progressDialog.setContentText(getString(R.string.data_load));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Drops scroll listeners bound to the old adapter, so the old list cannot trigger
        // load-more while the search runs.
        recyclerView.clearOnScrollListeners();
        recyclerView.clearOnChildAttachStateChangeListeners();
        // Clearing in place also empties the list still held by the current adapter before
        // notifyDataSetChanged.
        if (adapterData != null && adapterData.size() != 0) {
            adapterData.clear();
        }
        // The adapter only exists once a first page with data has been loaded
        if (recyclerViewAdapter != null) {
            // Clears the adapter's loading state, so the new list can trigger load-more again.
            recyclerViewAdapter.setLoaded();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        // An empty query is sent as the same "{-BLANK-}" token the initial load uses.
        if (_query.equals("")) {
            _query = "{-BLANK-}";
        }
        GetDataMaster(_query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Clearing the search box resubmits an empty query, which reloads the unfiltered list from
        // page one.
        if (s.equals("")) {
            onQueryTextSubmit("");
        }
        return true;
    }
}
