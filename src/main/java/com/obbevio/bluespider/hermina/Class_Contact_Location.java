/*
 * Shows a paged list of branch locations fetched from a server. onCreate shows a blocking progress
 * dialog and calls GetDataMaster, which calls addPage on the shared preference manager and posts
 * encrypted form fields that include its page value. The reply is unwrapped, decrypted and parsed
 * as a JSON array. A page value of "1" builds a new adapter with a load-more listener, and any
 * other value replaces the trailing null loading row with the parsed rows. Every reply, error and
 * lifecycle exit stops the request queue and sets it to null, so a null queue means no request is
 * running.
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
import com.obbevio.bluespider.hermina.adapter.Rva_Contact_Location;
import com.obbevio.bluespider.hermina.adapter.Rva_Contact_Location.DummyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields carry list, paging and request state from one GetDataMaster call to the
 * next.
 */
public class Class_Contact_Location extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Non-null only between sending a request and its reply, error or cancellation; onResume and
     * GetDataMaster both test it for null.
     */
    RequestQueue requestQueue;
    SweetAlertDialog progressDialog;
    Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Starts true and turns false at the first parsed row; an empty reply then either shows the
     * empty image or removes the loading row.
     */
    Boolean isEmpty=true;
    ImageView emptyImageView;

    /**
     * Runs the delayed next-page request; its callbacks are removed on a finishing pause and
     * before onResume asks again.
     */
    Handler handler;

    Rva_Contact_Location recyclerViewAdapter;
    /**
     * Holds the same list the adapter shows; a trailing null entry is the loading row that
     * onLoadMore appends.
     */
    List<DummyItem> adapterData;

    /**
     * Returns the trimmed plaintext, or an empty string if MCrypt throws, so a bad payload only
     * fails later when the text is parsed.
     */
    final String Decrypt(String koded){
        String plain ="";
        MCrypt mcrypt = new MCrypt();
        try {
            plain = mcrypt.decrypt(koded).trim();
        } catch (Exception ex) {
        }
        return plain;
    }

    /**
     * Returns an empty string when encryption throws, so that field is sent blank rather than
     * stopping the request.
     */
    final String Encrypt(String plain){
        String koded = "";
        MCrypt mcrypt = new MCrypt();

        try {
            koded = mcrypt.encrypt(plain).trim();
        } catch (Exception ex) {
        }

        return koded;
    }

    /**
     * Builds one POST request, and its listeners apply the result to the list; it is called from
     * onCreate, from the delayed load-more runnable and from onResume.
     */
    final void GetDataMaster(){
        // The page is advanced before the request is built, and getParams reads it when the body
        // is made, so the advanced value is sent and the reply handler sees the same value.
        MyApplication.getInstance().getPrefManager().addPage();
        // Only the first-page branch uses this list; it becomes adapterData and the adapter's
        // backing list.
        final List<DummyItem> items = new ArrayList<>();
        String url=  CommonUtil.SERVER_IP +"/Get_Master_Data";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // strip the SOAP string wrapper around the encrypted payload
                String responseresult = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                // Decrypt never throws, so a failure here shows up as a JSONException at the parse
                // below.
                responseresult = Decrypt(responseresult).trim();
                try {

                    // Any reply text that is not a JSON array throws here and goes to the catch,
                    // which cleans up and shows a snackbar.
                    JSONArray jsonArray = new JSONArray(responseresult);

                    // An empty array releases the queue and dialog, and shows the empty image when
                    // no row came yet, else drops the loading row of the last page.
                    if(jsonArray.length()!=0) {

                        // With no stored page, the rows are not added and only the queue and
                        // dialog cleanup below runs.
                        if(MyApplication.getInstance().getPrefManager().getPage()!=null) {

                            // A page value of "1" marks a fresh list: the adapter is replaced
                            // instead of appended to.
                            if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // These two run once per row, so any non-empty first page
                                    // hides the empty image and clears isEmpty.
                                    emptyImageView.setVisibility(View.GONE);
                                    isEmpty=false;
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    items.add(new DummyItem(obj.getString("NO"),
                                            obj.getString("branch_code"),
                                            obj.getString("branch_name"),
                                            obj.getString("address1"),
                                            obj.getString("address2"),
                                            obj.getString("address3"),
                                            obj.getString("kodepos"),
                                            obj.getString("tlpn"),
                                            obj.getString("fax"),
                                            obj.getString("lat"),
                                            obj.getString("lng"),
                                            obj.getString("photo"),
                                            obj.getString("photo2")));
                                }

                                if (jsonArray.length() == 0) {

                                    if (isEmpty) {

                                        emptyImageView.setVisibility(View.VISIBLE);
                                    }
                                }

                                adapterData=items;
                                // A new adapter replaces any earlier one, so rows from before a
                                // reset are dropped from view.
                                recyclerViewAdapter=new Rva_Contact_Location(Class_Contact_Location.this,adapterData , recyclerView);
                                recyclerView.setAdapter(recyclerViewAdapter);

                                // On load-more, a null row is appended and shown as the loading
                                // item, then the next page is asked for after a delay; the reply
                                // for that page removes the null again.
                                recyclerViewAdapter.setOnLoadMoreListener(new Rva_Contact_Location.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        adapterData.add(null);
                                        recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);

                                        // The 2000 ms delay runs on the main thread's handler, so
                                        // GetDataMaster starts from the UI thread just as it does
                                        // from onCreate.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                GetDataMaster();

                                            }
                                        }, 2000);
                                        System.out.println("load");
                                    }
                                });

                                // Ends the first page's request: the queue is stopped and dropped,
                                // and the dialog shown by onCreate is closed.
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } else {

                                // Later pages need adapterData from the first page; without it the
                                // rows are skipped and only cleanup runs.
                                if (adapterData != null) {

                                    // Removes the last entry, expected to be the loading row; for
                                    // example, with 11 entries and the null at index 10, the size
                                    // drops to 10 and notifyItemRemoved(10) names that same index.
                                    adapterData.remove(adapterData.size() - 1);
                                    recyclerViewAdapter.notifyItemRemoved(adapterData.size());

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        emptyImageView.setVisibility(View.GONE);
                                        isEmpty = false;
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        // Rows are appended one by one, and each insert is
                                        // notified at its own index, size minus one.
                                        adapterData.add(new DummyItem(obj.getString("NO"),
                                                obj.getString("branch_code"),
                                                obj.getString("branch_name"),
                                                obj.getString("address1"),
                                                obj.getString("address2"),
                                                obj.getString("address3"),
                                                obj.getString("kodepos"),
                                                obj.getString("tlpn"),
                                                obj.getString("fax"),
                                                obj.getString("lat"),
                                                obj.getString("lng"),
                                                obj.getString("photo"),
                                                obj.getString("photo2")));

                                        recyclerViewAdapter.notifyItemInserted(adapterData.size() - 1);
                                    }

                                    if (jsonArray.length() == 0) {

                                        if (isEmpty) {

                                            emptyImageView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Called once all of this page's rows are in the list.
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

                            // Runs after either branch; once the queue is null and the dialog is
                            // closed, repeating this does nothing.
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

                    }else{

                        // An empty array ends paging. With no rows ever shown, the empty image
                        // appears; otherwise a trailing loading row is removed. For example, after
                        // three full pages, an empty fourth reply only removes the null row.
                        if (isEmpty) {
                            emptyImageView.setVisibility(View.VISIBLE);
                        } else if (adapterData.get(adapterData.size() - 1) == null) {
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
                    // The loading row is removed only if the list exists, is non-empty and ends in
                    // null, so a failed first page leaves the list untouched.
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
                    // A parse failure and a network error get different snackbar texts, which
                    // tells the two cases apart.
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same cleanup as the parse failure: drop a trailing loading row if there is one,
                // release the queue and the dialog, then report.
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("contact_location"));

                // With no signed-in user, both the email and the messaging id go out empty instead
                // of calling getUser on null.
                if(MyApplication.getInstance().getPrefManager().getUser()==null) {

                    params.put("pemail", "");
                    params.put("pgcm_id", "");

                }else{

                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id", Encrypt( MyApplication.getInstance().getPrefManager().getfcm()));

                }

                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));

                params.put("pwhere1", "");
                params.put("pwhere2", "");
                // pwhere3 carries the page that addPage advanced, and pwhere4 the page size from
                // the same manager.
                params.put("pwhere3", Encrypt( MyApplication.getInstance().getPrefManager().getPage()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");

                return params;
            }
        };
        // 20 second timeout with zero retries, so a slow reply fails once and goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity is the tag, so cancelAll(this) in the activity's own methods matches this
        // request.
        stringRequest.setTag(this);

        // A request is only sent when no queue exists; if one is still present, this call cancels
        // and drops it without sending, leaving requestQueue null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }else{
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

    }

    /**
     * The snackbar field keeps the latest bar, so the "X" action dismisses the bar it belongs to.
     */
    final void SnackbarMessage(String message){

        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("X", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        // Colours come from app resources: white action text on the primary colour background.
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {

        // Paging is reset before leaving, so the next visit starts again from the first page.
        MyApplication.getInstance().getPrefManager().clearPage();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // finish runs after the queue and dialog are released, so no reply lands on a closing
        // screen.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_location);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {

            toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
            // The toolbar's back arrow follows the same path as the system back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Resets paging before the first request, so this screen's paging starts over.
        MyApplication.getInstance().getPrefManager().clearPage();

        handler = new Handler();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        emptyImageView = (ImageView) findViewById(R.id.empty_image);
        // Kept hidden until a reply proves the list is empty.
        emptyImageView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Not cancelable, so it stays up until the first reply or error closes it; onResume treats
        // a still-showing dialog as a first page that was cut off.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.colsApp));
        progressDialog.setContentText(getString(R.string.title_progress));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The first request starts only after the views, handler and dialog that its listeners
        // touch are set.
        GetDataMaster();

    }

    @Override
    protected void onDestroy() {

        // Releases the queue and dialog before the activity goes away.

        if (requestQueue != null) {
            // Cancelling by the activity tag stops any pending reply before the views go away.
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The superclass call comes last, after this screen's own cleanup.
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // A pause also resets paging and drops the queue with its request, so a later load starts
        // again from the first page; onResume asks again for a page that was loading.
        MyApplication.getInstance().getPrefManager().clearPage();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (this.isFinishing()) {
            // a load-more still waiting would count its page on the next screen's list
            handler.removeCallbacksAndMessages(null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        // The superclass call comes after the paging reset and the queue teardown.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A page that a pause cancelled is asked for again: the first, its dialog still up, or a
        // next one, its loading row still the last, which, the pause having reset the paging, brings
        // the list again from its first page (a next page still waiting to be asked goes now).
        if (requestQueue == null && ((progressDialog != null && progressDialog.isShowing()) || (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null))) {
            // Removes a load-more runnable still waiting, so it does not send a second request
            // next to this one.
            handler.removeCallbacksAndMessages(null);
            GetDataMaster();
        }
    }
}
