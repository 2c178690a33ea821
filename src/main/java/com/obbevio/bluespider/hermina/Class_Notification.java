/*
 * Shows the stored user's notifications as a list that grows one page at a time as the user
 * scrolls. onCreate clears the stored page, puts up a progress dialog that cannot be cancelled and
 * calls GetDataMaster. GetDataMaster posts encrypted parameters to the server, strips the XML
 * wrapper from the answer, decrypts it and parses a JSON array of rows. The page held by the app's
 * pref manager decides what happens next: page "1" builds a new list and adapter, and any other
 * page replaces the trailing loading row with the new rows. The adapter's load-more callback adds
 * that loading row and calls GetDataMaster again two seconds later, so the page value, adapterData
 * and requestQueue are shared across calls, and every callback releases the queue and dismisses
 * the dialog.
 */
package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.adapter.Rva_Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Notification extends AppCompatActivity {
    /**
     * Parent view that the snackbars of SnackbarMessage are attached to.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Hidden in onCreate and whenever a row is parsed, and shown when an answer is empty while
     * firstLoad is still true.
     */
    ImageView emptyImage;

    Rva_Notification recyclerViewAdapter;
    RecyclerView recyclerView;
    /**
     * Rows shown by the adapter. A null entry at the end is the loading row of a load-more in
     * progress, and the append and failure paths rely on that to know what to remove.
     */
    List<Rva_Notification.DummyItem> adapterData;
    Handler handler;
    SweetAlertDialog progressDialog;
    /**
     * A new queue is made for each request and set back to null once its answer or error has been
     * handled, so null here means no request is out.
     */
    RequestQueue requestQueue;
    Snackbar snackbar;

    /**
     * True until the first row is parsed. It decides whether an empty answer shows the empty image
     * or only drops the loading row.
     */
    Boolean firstLoad=true;

    /**
     * Returns the trimmed plain text, or an empty string when MCrypt throws. An empty result then
     * fails JSONArray parsing, so a bad payload ends in the JSONException handler and its Load
     * Data Failed message.
     */
    final String Decrypt (String message) {
        String RESULT="";
        MCrypt mCrypt = new MCrypt();
        try {
            RESULT = mCrypt.decrypt(message).trim();
        } catch (Exception ex){
        }
        return RESULT;
    }

    /**
     * Follows the same pattern as Decrypt: on any exception the parameter is sent as an empty
     * string rather than failing the request.
     */
    final String Encrypt (String message) {
        String RESULT="";
        MCrypt mCrypt = new MCrypt();
        try {
            RESULT = mCrypt.encrypt(message).trim();
        } catch (Exception ex){
        }
        return RESULT;

    }

    /**
     * Requests one page of notifications. addPage runs before the request is built, so getParams,
     * which runs when Volley sends it, reads the page value set for this call, and the response
     * handler tests that same value to choose between building and appending.
     */
    final void GetDataMaster() {
        MyApplication.getInstance().getPrefManager().addPage();

        // Collects rows only for the first-page branch; later pages go straight into adapterData.
        final ArrayList<Rva_Notification.DummyItem> list = new ArrayList<>();
        final String url = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // strip the XML string wrapper around the encrypted payload
                        response =response.trim()
                                .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                        "<string xmlns=\"http://tempuri.org/\">","")
                                .replace("</string>","");
                        String RESULT = Decrypt(response).trim();
                        try {
                            // Parsing as an array means an object or plain-text answer throws and
                            // goes to the catch below.
                            JSONArray jsonResponse = new JSONArray(RESULT);
                            // An empty array adds no row. The else branch below drops the loading
                            // row, releases the queue, dismisses the dialog and shows the empty image.
                            if (jsonResponse.length() != 0) {
                                // A null page skips both branches, so no rows are shown, though
                                // the queue and dialog are still released further down.
                                if (MyApplication.getInstance().getPrefManager().getPage() != null) {
                                    // Page "1" rebuilds the list and adapter from scratch; any
                                    // other page extends the existing ones.
                                    if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {

                                        for (int i = 0; i < jsonResponse.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            firstLoad=false;
                                            JSONObject jsonObject = jsonResponse.getJSONObject(i);
                                                // getString throws if a row lacks NO, date_message
                                                // or message, which sends the whole page into the
                                                // catch without showing the rows already collected.
                                                list.add(new Rva_Notification.DummyItem(jsonObject.getString("NO"),
                                                        jsonObject.getString("date_message"),
                                                        jsonObject.getString("message")
                                                ));
                                        }

                                        if (jsonResponse.length()==0 && firstLoad){
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }
                                        adapterData = list;
                                        // The adapter gets the RecyclerView, and it reports
                                        // load-more through the listener set next.
                                        recyclerViewAdapter = new Rva_Notification(Class_Notification.this, adapterData, recyclerView);
                                        recyclerView.setAdapter(recyclerViewAdapter);
                                        recyclerViewAdapter.setOnLoadMoreListener(new Rva_Notification.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // null item shows the loading row until the next page arrives
                                                adapterData.add(null);
                                                // The loading row sits at the last index: with ten
                                                // rows, adding the null makes the size 11, and
                                                // position 10 is announced.
                                                recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                                // Runs on the handler made in onCreate after two
                                                // seconds; this pending call is what onPause clears.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GetDataMaster();
                                                    }
                                                }, 2000);
                                                System.out.println("load");
                                            }
                                        });

                                        // Releases the queue so that the next GetDataMaster call,
                                        // which sends only when requestQueue is null, can build a
                                        // new one.
                                        if (requestQueue != null) {
                                            requestQueue.cancelAll(this);
                                            requestQueue.stop();
                                            requestQueue = null;
                                        }

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } else {
                                        // The append path needs adapterData to exist already, with
                                        // the loading row added by onLoadMore as its last entry.
                                        // If the adapter was never built, nothing is added.
                                        if (adapterData != null) {
                                            // Removes that loading row. Notifying at the new size
                                            // points at its old index: eleven entries become ten,
                                            // and position 10 is removed.
                                            adapterData.remove(adapterData.size() - 1);
                                            recyclerViewAdapter.notifyItemRemoved(adapterData.size());

                                            for (int i = 0; i < jsonResponse.length(); i++) {
                                                emptyImage.setVisibility(View.GONE);
                                                firstLoad=false;
                                                JSONObject jsonResponseObj = jsonResponse.getJSONObject(i);
                                                adapterData.add(new Rva_Notification.DummyItem(
                                                        jsonResponseObj.getString("NO"),
                                                        jsonResponseObj.getString("date_message"),
                                                        jsonResponseObj.getString("message")
                                                ));

                                                // Each row is announced at its own index, so the
                                                // list grows without a full rebind.
                                                recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                            }

                                            if (jsonResponse.length()==0 && firstLoad){
                                                emptyImage.setVisibility(View.VISIBLE);
                                            }
                                            // Lets the adapter fire onLoadMore again for the next
                                            // page.
                                            recyclerViewAdapter.setLoaded();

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

                                    // Same release as inside the branches. The null and isShowing
                                    // checks make these repeats do nothing after the first, and
                                    // they also cover the null-page case.
                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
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
                                // An empty array keeps whatever rows the list already had and drops
                                // the loading row of a load-more, which ends the paging there; an
                                // empty first page shows the empty image.
                                if (firstLoad) {
                                    emptyImage.setVisibility(View.VISIBLE);
                                } else if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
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
                            }
                        } catch (JSONException e) {
                            // Decryption or parse failures land here. The progress dialog is not
                            // cancelable, so it has to be dismissed on every path. A failed
                            // load-more drops its loading row, which ends the paging there, as an
                            // empty page does: a reset loading flag would have the layout that
                            // follows ask again at once, again and again while the failure lasts.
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
                            SnackbarMessage("Load Data Failed");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error or the 20 s timeout, this releases the queue and
                        // dialog like the success paths do, and drops the loading row of a
                        // load-more, which ends the paging there, as in the parse failure above.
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
                }

        ) {
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("notification"));
                // Reads the stored user on every send, so a user must be set before this screen
                // loads.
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

        // A 20-second timeout with zero retries gives each page one attempt, and a timeout goes to
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with this screen, so that leaving it cancels the answer of a page still on its way.
        stringRequest.setTag(this);

        // A request is sent only when no queue exists. If one is still open, it is cancelled and
        // stopped, and this call sends nothing, which leaves the next call free to send.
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
     * Builds a long snackbar on coordinatorLayout with an X action that dismisses it. snackbar is
     * kept in a field so the click listener can reach the one being shown.
     */
    final void SnackbarMessage(String string) {
        snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Notification.this, R.color.snackbar_button));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Notification.this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Clears the page value, releases any open request and closes the dialog before finish(), the
     * same release that onDestroy does.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null ) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's back arrow follows the same path as the system back key.
                    onBackPressed();
                }
            });
        }
        MyApplication.getInstance().getPrefManager().clearPage();
        handler = new Handler();
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);

        emptyImage=(ImageView) findViewById(R.id.emptyImageView);
        emptyImage.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.listRecyclerView);
        recyclerView.setLayoutManager(linearlayoutManager);


        // Not cancelable, so it stays over the screen until a response, an error or an exit path
        // dismisses it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Notification.this, R.color.colorAccent));
        progressDialog.setTitleText(getString(R.string.progress_dialog_title));
        progressDialog.setContentText(getString(R.string.load_server_data));
        progressDialog.setCancelable(false);
        progressDialog.show();

        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null ) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // only when leaving: a pause that comes back keeps the queue, so that a page still on its
        // way answers, drops its loading row and closes the dialog
        if (requestQueue != null && isFinishing()) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        // When pausing without finishing, the dialog stays up until that answer.
        if (isFinishing()) {
            // the next visit starts again from the first page; a pause that comes back keeps
            // the page count, so that its next load-more asks the page after the last one
            MyApplication.getInstance().getPrefManager().clearPage();
            // a load-more still waiting would count its page on the next screen's list
            handler.removeCallbacksAndMessages(null);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPause();
    }
}
