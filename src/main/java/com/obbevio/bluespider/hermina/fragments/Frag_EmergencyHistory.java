/*
 * Shows the emergency records of the user stored in the preference manager as a paged RecyclerView
 * list, loading each page from the server over Volley. onActivityCreated shows a blocking progress
 * dialog and calls GetDataMaster. GetDataMaster advances the page counter held in the preference
 * manager, posts encrypted form fields, and decrypts the JSON array that comes back. The first
 * page builds a fresh list and adapter; the adapter's load-more callback appends a null loading
 * row and calls GetDataMaster again after a delay, and later pages replace that row with their
 * items. requestQueue, progressDialog, adapterData and handler are shared by these steps and
 * released in the stop, destroy-view, destroy and detach callbacks.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.adapter.Rva_Emergency;
import com.obbevio.bluespider.hermina.adapter.Rva_Emergency.DummyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_EmergencyHistory extends Fragment {

    /**
     * Non-null only while a request is outstanding. GetDataMaster creates it, and each response
     * path and lifecycle callback stops it and sets it back to null, which is what lets the next
     * call send again.
     */
    RequestQueue requestQueue;
    /**
     * Shown only in onActivityCreated and dismissed whenever a load ends, so it blocks the screen
     * for the first page only; later pages use the loading row instead.
     */
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;

    protected Context context;
    RecyclerView recyclerView;
    /**
     * Rows given to the adapter; a null entry at the end is the loading row of a pending
     * load-more. Stays null until the first page arrives.
     */
    List<DummyItem> adapterData;
    Rva_Emergency rva_emergency;
    ImageView emptyImage;
    /**
     * Stays true until any row has been parsed, and decides whether an empty page shows
     * emptyImage.
     */
    Boolean isEmpty = true;
    /**
     * Created in onActivityCreated; it carries the delayed load-more calls, and onDestroyView
     * clears them.
     */
    Handler handler;

    /**
     * Returns the trimmed plaintext, or an empty string if MCrypt throws. The JSONArray parse in
     * GetDataMaster then rejects that result, so a failed decryption is reported as "Load Data
     * Failed".
     */
    final String Decrypt(String text)
    {
        MCrypt mCrypt = new MCrypt();
        String decrypted = "";
        try {
            decrypted = mCrypt.decrypt( text ).trim();
        } catch (Exception e) {
        }
        return decrypted;
    }

    /**
     * Same pattern as Decrypt: a failure is swallowed and yields an empty string, so a field that
     * cannot be encrypted is still sent, only empty.
     */
    final String Encrypt(String text)
    {
        MCrypt mCrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mCrypt.encrypt( text ).trim();
        } catch (Exception e) {
        }
        return encrypted;
    }

    /**
     * Advances the page counter before building the request, so getParams sends the page being
     * asked for and the response branches on that same value.
     */
    final void GetDataMaster() {

        MyApplication.getInstance().getPrefManager().addPage();

        final List<DummyItem> newEntry = new ArrayList<DummyItem>();
        final String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Once the fragment is no longer added, nothing is applied to its views;
                        // only the queue and dialog are released.
                        if (isAdded()) {
                            // The payload arrives wrapped in an XML string element; stripping the
                            // declaration with its CRLF and the closing tag leaves just the
                            // encrypted text for Decrypt.
                            response = response.trim().replace( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "" );
                            response = response.replace( "</string>", "" );
                            String responsex = Decrypt(response).trim();

                            try {
                                JSONArray arrayz = new JSONArray( responsex );

                                // An empty page ends loading and drops the loading row of a
                                // load-more. The empty image shows if no row ever came; the queue
                                // and dialog are released.
                                if (arrayz.length() == 0) {
                                    if (isEmpty) emptyImage.setVisibility(View.VISIBLE);
                                    if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                        adapterData.remove(adapterData.size() - 1);
                                        rva_emergency.notifyItemRemoved(adapterData.size());
                                    }

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    return;
                                }

                                // Page "1" takes the fresh-load branch, which rebuilds the list
                                // and adapter; any other page is a load-more appended to the
                                // existing list. A null page falls through to the release below.
                                if (MyApplication.getInstance().getPrefManager().getPage() != null) {
                                    if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {

                                        // Each row is built from thirteen string fields. getString
                                        // throws JSONException on a missing key, which sends the
                                        // whole page to the catch block.
                                        for (int i = 0; i < arrayz.length(); i++) {
                                            emptyImage.setVisibility(View.GONE);
                                            isEmpty = false;
                                            JSONObject jsonObjectz = arrayz.getJSONObject( i );

                                            newEntry.add(new DummyItem(jsonObjectz.getString("ID"),
                                                    jsonObjectz.getString("mr_id"),
                                                    jsonObjectz.getString("name"),
                                                    jsonObjectz.getString("type"),
                                                    jsonObjectz.getString("phone"),
                                                    jsonObjectz.getString("contact_number"),
                                                    jsonObjectz.getString("message"),
                                                    jsonObjectz.getString("address_location"),
                                                    jsonObjectz.getString("address_detail"),
                                                    jsonObjectz.getString("lat"),
                                                    jsonObjectz.getString("lng"),
                                                    jsonObjectz.getString("image"),
                                                    jsonObjectz.getString("tgl_emergency")
                                            ));
                                        }

                                        if (arrayz.length() == 0 &&  isEmpty == true) {
                                            emptyImage.setVisibility(View.VISIBLE);
                                        }

                                        // adapterData and rva_emergency are set together here; the
                                        // load-more branch and the error paths below rely on both
                                        // being set once the list is non-null.
                                        adapterData = newEntry;
                                        rva_emergency = new Rva_Emergency(context, adapterData, recyclerView);
                                        recyclerView.setAdapter( rva_emergency );

                                        rva_emergency.setOnLoadMoreListener(new Rva_Emergency.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // null entry stands for the loading row until the next page arrives
                                                adapterData.add(null);
                                                rva_emergency.notifyItemInserted(adapterData.size() - 1);

                                                // The 2000 ms delay keeps the loading row visible
                                                // before the next page is fetched. Removing
                                                // callbacks in onDestroyView stops this call from
                                                // running after the view is gone.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GetDataMaster();
                                                    }
                                                }, 2000);

                                                System.out.println( "load" );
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
                                        // The last entry is taken to be the null loading row that
                                        // onLoadMore appended. Removing it before notifying at
                                        // adapterData.size() reports its old index: with 5 rows
                                        // plus the loading row, the size drops from 6 to 5 and
                                        // position 5 is removed.
                                        if (adapterData != null) {
                                            //remove loading item
                                            adapterData.remove(adapterData.size() - 1);
                                            rva_emergency.notifyItemRemoved(adapterData.size());

                                            //add items one by one

                                            for (int i = 0; i < arrayz.length(); i++) {
                                                emptyImage.setVisibility(View.GONE);
                                                isEmpty = false;
                                                JSONObject jsonObjectz = arrayz.getJSONObject( i );

                                                adapterData.add(new DummyItem(jsonObjectz.getString("ID"),
                                                        jsonObjectz.getString("mr_id"),
                                                        jsonObjectz.getString("name"),
                                                        jsonObjectz.getString("type"),
                                                        jsonObjectz.getString("phone"),
                                                        jsonObjectz.getString("contact_number"),
                                                        jsonObjectz.getString("message"),
                                                        jsonObjectz.getString("address_location"),
                                                        jsonObjectz.getString("address_detail"),
                                                        jsonObjectz.getString("lat"),
                                                        jsonObjectz.getString("lng"),
                                                        jsonObjectz.getString("image"),
                                                        jsonObjectz.getString("tgl_emergency")
                                                ));

                                                // Each insert is notified at its own position, so
                                                // rows already shown keep their place.
                                                rva_emergency.notifyItemInserted(adapterData.size() - 1);
                                            }

                                            if (arrayz.length() == 0 &&  isEmpty == true) {
                                                emptyImage.setVisibility(View.VISIBLE);
                                            }

                                            // Lets the adapter fire onLoadMore again on a later
                                            // scroll.
                                            rva_emergency.setLoaded();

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

                                    requestQueue = null;
                                }

                                // After the branches above the queue is already null. This step
                                // matters when the page value was null or the load-more branch
                                // found no list.
                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // An unreadable load-more drops its loading row too.
                                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                    adapterData.remove(adapterData.size() - 1);
                                    rva_emergency.notifyItemRemoved(adapterData.size());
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
                        } else {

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
                },
                new Response.ErrorListener() {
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

                        // The loading row of a load-more goes. The page counter has already moved
                        // past the lost page, so the loading flag stays set: a later scroll would
                        // skip its rows.
                        if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                            adapterData.remove(adapterData.size() - 1);
                            rva_emergency.notifyItemRemoved(adapterData.size());
                        }

                        SnackbarMessage("Connection Error");
                    }
                }
        )

        {
            // Sent as POST form fields. Each value except the FCM id and the blank fields is
            // encrypted. pwhere3 carries the page counter, already advanced by addPage, and
            // pwhere4 carries the count value from the preference manager.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put( "KEY",Encrypt( "YOUR_API_KEY" ) );
                params.put( "pmethod", Encrypt( "emergency history" ) );
                params.put( "pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()) );
                params.put( "pdevice", Encrypt( "android" ) );
                params.put( "pgcm_id", MyApplication.getInstance().getPrefManager().getfcm() );
                params.put("pversion", Encrypt("2.0"));
                params.put( "pwhere1", Encrypt( MyApplication.getInstance().getPrefManager().getUser().getMRID()) );
                params.put( "pwhere2", "" );
                params.put( "pwhere3", Encrypt( MyApplication.getInstance().getPrefManager().getPage() ) );
                params.put( "pwhere4", Encrypt( MyApplication.getInstance().getPrefManager().getCountPage() ) );
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };

        // 20 seconds is 20000 ms. With zero retries, a timeout reaches onErrorResponse after a
        // single attempt.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis( 20 );
        RetryPolicy policy = new DefaultRetryPolicy( socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT );
        request.setRetryPolicy( policy );
        // Tagging with the fragment lets the lifecycle callbacks cancel this request with
        // cancelAll(this).
        request.setTag( this );

        // If a queue is still held from an outstanding request, this call sends nothing. It
        // cancels that request and drops the queue, even though the page counter has already
        // advanced.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue( context );
            requestQueue.add( request );
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Builds a long snackbar in the view's CoordinatorLayout with an X action that dismisses it.
     * It needs both context and coordinatorLayout, so it can run only after onAttach and
     * onCreateView.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar
                .make( coordinatorLayout, message, Snackbar.LENGTH_LONG )
                .setAction( "X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                } );

        snackbar.setActionTextColor( ContextCompat.getColor( context, R.color.aqua ) );
        View sbView = snackbar.getView();
        sbView.setBackgroundColor( ContextCompat.getColor( context, R.color.acc_orange ) );
        snackbar.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState );

        // The handler and layout manager must exist before GetDataMaster runs, because its
        // first-page branch sets the adapter and registers the load-more callback that posts to
        // handler.
        handler = new Handler();
        final LinearLayoutManager layout = new LinearLayoutManager( context );
        recyclerView.setLayoutManager( layout );

        progressDialog = new SweetAlertDialog( context, SweetAlertDialog.PROGRESS_TYPE );
        progressDialog.getProgressHelper().setBarColor( ContextCompat.getColor( context, R.color.acc_orange ) );
        progressDialog.setTitleText( getString( R.string.app_loading ) );
        progressDialog.setContentText( getString( R.string.sync_master ) );
        // Not cancelable, so the user waits until the first load succeeds, fails, or the fragment
        // stops.
        progressDialog.setCancelable( false );
        progressDialog.show();

        GetDataMaster();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
        // Kept for the request queue, dialogs, snackbar and adapter, which all need a Context.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MyApplication.getInstance().getPrefManager().clearPage();

        // The page counter is reset just above, before any load, so each newly created view starts
        // paging again from the counter's start.
        final View view = inflater.inflate( R.layout.frag_emergency_history, container, false );

        coordinatorLayout = (CoordinatorLayout) view.findViewById( R.id.snack_bar );
        emptyImage = (ImageView) view.findViewById( R.id.img_empty );
        // Hidden until a load comes back with no rows at all.
        emptyImage.setVisibility( View.GONE );
        recyclerView = (RecyclerView) view.findViewById( R.id.recyclerView );
        return view;
    }

    @Override
    public void onDestroy() {
        // Repeats the release done in the earlier teardown callbacks; the null checks make a
        // second pass harmless.
        recyclerView.setAdapter( null );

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
        // Drops any pending delayed load-more so GetDataMaster does not run against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter( null );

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
        // Last of the teardown callbacks. The queue and dialog are normally already released here,
        // and the null checks skip them.
        recyclerView.setAdapter( null );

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
        // onStop runs before the other teardown callbacks, so leaving the screen already detaches
        // the adapter, cancels the tagged request and closes the dialog.
        recyclerView.setAdapter( null );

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
