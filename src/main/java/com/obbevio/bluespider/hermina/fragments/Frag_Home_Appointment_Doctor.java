/*
 * Shows a searchable, paged list of doctors for appointments. Each page is fetched by POSTing
 * encrypted form fields to the server's Get_Master_Data endpoint, and the reply is decrypted into
 * a JSON array. The first load starts in onCreateOptionsMenu, and a submitted search restarts
 * loading in onQueryTextSubmit; both go through GetDataMaster, whose MasterDataRequest reports to
 * PageResponseListener or PageErrorListener. A page value kept in the app's PrefManager, reset on
 * each fresh load, decides whether a reply builds a new adapter or appends to the current one. The
 * requestQueue field marks a request in flight: it is created to send, and the listeners and
 * lifecycle teardown set it back to null.
 */
package com.obbevio.bluespider.hermina.fragments;

import android.content.Context;
import android.graphics.Color;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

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
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Doctor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives query text from its own SearchView. The nested static classes read and write this
 * fragment's package-visible fields (requestQueue, adapterData, progressDialog, handler) directly,
 * so those fields are shared state between the fragment and its listeners.
 */
public class Frag_Home_Appointment_Doctor extends Fragment implements
        SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    // Volley
    RequestQueue requestQueue;
    /**
     * Parent view for the snackbars from SnackbarMessage; it is found in onCreateView, so a
     * message needs the view to have been created.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Kept as a field so SnackbarDismissListener can dismiss the most recently shown snackbar from
     * its X action.
     */
    Snackbar snackbar;

    // Progress Bar
    SweetAlertDialog progressDialog;

    // Context
    protected Context context;

    // Search Component
    SearchView mSearchView;
    /**
     * Text field inside the search plate, found by framework id name in onCreateOptionsMenu; it
     * stays null when that lookup finds nothing.
     */
    private TextView searchText;

    // List
    Boolean isListEmpty = true;
    /**
     * Rows the adapter shows; null until a first-page reply arrives, then the same list that reply
     * filled. A null element is the loading row added by onLoadMore.
     */
    List<Rva_Appointment_Doctor.DummyItem> adapterData;
    RecyclerView recyclerView;
    Rva_Appointment_Doctor rva_appointment_doctor;
    /**
     * Posts the delayed next-page request from LoadMoreListener; it is replaced with a new Handler
     * in onActivityCreated and on every search submit.
     */
    Handler handler;

    //   Component
    ImageView emptyImage;

    /**
     * Encrypts one form value with MCrypt and trims the output. Any exception is swallowed and
     * yields an empty string, so a value that fails to encrypt is sent as empty.
     */
    final String Encrypt(String Value) {
        MCrypt mcript = new MCrypt();

        String result = "";
        try {
            result = mcript.encrypt(Value).trim();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Inverse of Encrypt, applied to the server reply: returns the trimmed plain text, or an empty
     * string when MCrypt throws.
     */
    final String Decrypt(String Value) {
        MCrypt mcript = new MCrypt();

        String result = "";
        try {
            result = mcript.decrypt(Value).trim();
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Sends one page request for the query where1, which goes out encrypted as pwhere1. Each call
     * makes a fresh list and hands it to the response listener, which fills it only on a
     * first-page reply. The page number is not passed here; MasterDataRequest reads it from
     * PrefManager.
     */
    final void GetDataMaster(final String where1) {
        final List listObject;
        listObject = new ArrayList();

        String url_parameter = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest stringRequest1 = new MasterDataRequest(this, Request.Method.POST, url_parameter,
                // Response Listener
                new PageResponseListener(this, listObject, where1),
                // Error Listener
                new PageErrorListener(this),
                where1);
        // Timeout of 30 s (30000 ms after the TimeUnit conversion) with zero retries, so a slow
        // server gets one attempt before the error listener runs.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Send only when no queue is active; otherwise cancel the pending requests
        if (requestQueue == null) {
            // A new queue is made for each send. The reply paths that stop the queue also null
            // this field, which is what lets the next call through.
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest1);
        } else {
            // A call made while a queue is still set sends nothing: it only stops and clears the
            // queue, so this request is dropped and the following call would send.
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    // Snackbar Message
    final void SnackbarMessage(String message) {

        // The X action only dismisses the snackbar; with LENGTH_LONG it also times out on its own.
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("X", new SnackbarDismissListener(this));
        View sbarview = snackbar.getView();
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.color_white));
        sbarview.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
        snackbar.show();
    }

    // Override
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prefmanager
        MyApplication.getInstance().getPrefManager().clearPage2();
        // The same clear-then-add pair on the page pref runs in onCreate, onCreateView and each
        // search submit, so every fresh start begins from the same page state.
        MyApplication.getInstance().getPrefManager().addPage2();

//         Handler
        handler = new Handler();
//         layout manager recycler view
        LinearLayoutManager llm = new LinearLayoutManager(context);

//set layout
        recyclerView.setLayoutManager(llm);

    }

    /**
     * Keeps the attaching context; the queue, dialogs, colors and adapter are all built from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * setHasOptionsMenu(true) makes the host call onCreateOptionsMenu, and that callback is where
     * the first load starts; without it the list would never be requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear Prev
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

        //Overlaoding
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Data");

        // Get Change Color SearchView
        int searchPlateId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // The search plate and its text field are found through framework id names. getIdentifier
        // returns 0 for an unknown name, and the null checks then skip the white text color.
        View searchPlate = mSearchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            int searchTextId = searchPlate.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            searchText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);

        // A blocking, non-cancelable progress dialog covers the first load; the response and error
        // listeners dismiss it.
        progressDialog =
                new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.color_primary));
        progressDialog.setTitleText(getString(R.string.pdt));
        progressDialog.setContentText(getString(R.string.pdm));
        progressDialog.setCancelable(false);
        // Right after the dialog shows, the first request goes out with the blank marker, the same
        // value an empty search submit sends.
        progressDialog.show();

        // Get Data
        GetDataMaster("{-BLANK-}");

    }

    /**
     * Only inflates the layout and looks up views. The layout manager is attached later, in
     * onActivityCreated, and the adapter only once a first page arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Clear + Add Prefmanager
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

        //menambahkan view
        View rootView = inflater.inflate(R.layout.frag_general_list, container, false);

        //init coordinat layout
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        // Init Component Empty
        emptyImage = (ImageView) rootView.findViewById(R.id.emptyImage);
        // The empty image stays hidden until a reply with no rows arrives while isListEmpty is
        // still true.
        emptyImage.setVisibility(View.GONE);

        // menset id di recycler view  seperti widget
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        return rootView;
    }

    /**
     * Same teardown as in onStop, onDestroyView and onDetach; the null checks mean the repeated
     * calls do nothing once the queue is gone and the dialog is closed.
     */
    @Override
    public void onDestroy() {
        // Detaching the adapter lets the RecyclerView release it and its rows.
        recyclerView.setAdapter(null);

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        //Dismiss Progress Dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        //Dismiss Progress Dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        recyclerView.setAdapter(null);

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        //Dismiss Progress Dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDetach();
    }

    /**
     * Returning true lets the action view collapse.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    /**
     * Returning true lets the action view expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Reload the full list when the query is cleared
        if (s.equals("")) {
            // Clearing the field runs the full submit path with the empty string, which becomes
            // the blank marker. Non-empty typing sends nothing until the query is submitted.
            onQueryTextSubmit(s);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // Reset so that a new result set with no rows shows the empty image again.
        isListEmpty = true;

        // Prefmanager
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

        //Submit Disable Focus
        mSearchView.setVisibility(View.GONE);
        // The search view stays hidden until a reply is handled or the error listener runs, so no
        // second search can be submitted during a load.
        mSearchView.clearFocus();

//          Handler
        handler = new Handler();
        handler.sendEmptyMessageDelayed(1, 3000);

//         layout manager recycler view
        LinearLayoutManager llm = new LinearLayoutManager(context);
//set recycler view to invalidate
        recyclerView.invalidate();
        //set layout
        recyclerView.setLayoutManager(llm);

        // A new blocking dialog covers the search load; the field now points to it, so the
        // listeners dismiss this one.
        progressDialog =
                new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.color_primary));
        progressDialog.setTitleText(getString(R.string.pdt));
        progressDialog.setContentText(getString(R.string.pdm));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Clear Listener
        recyclerView.clearOnScrollListeners();
        recyclerView.clearOnChildAttachStateChangeListeners();

        // Clear Adapter, once a first page has loaded
        if (adapterData != null) {
        // Empties the list the current adapter shows, so old rows vanish while the new query
        // loads. adapterData is null before any first page, hence the guard.
        adapterData.clear();
        rva_appointment_doctor.setLoaded();
        rva_appointment_doctor.notifyDataSetChanged();
        }

        // An empty query is sent as the same marker the first load uses.
        if (s.equals("")) {
            s = "{-BLANK-}";
        }
        // Get Data
        GetDataMaster(s);

        return true;
    }

    /**
     * Leaving the screen stops any load in progress. Its reply will never arrive, so the loading
     * dialog is dismissed here as well.
     */
    @Override
    public void onStop() {
        // Stoping Request
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        //Dismiss Progress Dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onStop();
    }

    /**
     * Handles one reply for the query it was built with. It keeps the fragment, the fresh list
     * from GetDataMaster and that query, so a LoadMoreListener built from it requests further
     * pages of the same query.
     */
    static class PageResponseListener implements Response.Listener<String> {
        private List listObject;

        PageResponseListener(Frag_Home_Appointment_Doctor fragment, List listObject, String where1) {
            this.fragment = fragment;
            this.listObject = listObject;
            query = where1;

        }

        @Override
        public void onResponse(String string_hasil2) {
            // When the fragment is no longer added, no view work is done: only the queue is
            // stopped and the dialog dismissed.
            if (fragment.isAdded()) {
                // Strips the XML string wrapper around the payload. The header text, CRLF
                // included, must match exactly for replace to remove it.
                string_hasil2 = string_hasil2.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                // If decryption fails the result is empty, and the load ends as failed below.
                string_hasil2 = fragment.Decrypt(string_hasil2).trim();

                // An empty payload (a reply that does not decrypt) is a failed load.
                if (!string_hasil2.equals("")) {
                    try {

                        // Convert To Json
                        JSONArray json_hasil = new JSONArray(string_hasil2);

                        // pmethod_return get no data
                        if (json_hasil.length() == 0) {
                            // Stoping Request
                            if (fragment.requestQueue != null) {
                                fragment.requestQueue.cancelAll(this);
                                fragment.requestQueue.stop();
                                fragment.requestQueue = null;
                            }

                            //Dismiss Progress Dialog
                            if (fragment.progressDialog != null) {
                                if (fragment.progressDialog.isShowing()) {
                                    fragment.progressDialog.dismiss();
                                }
                            }
                            // A page with no rows drops the loading row and, with nothing listed, shows the empty image.
                            if (fragment.adapterData != null && fragment.adapterData.size() != 0 && fragment.adapterData.get(fragment.adapterData.size() - 1) == null) {
                                // Example: with 10 rows plus the loading row (size 11), index 10
                                // is removed and the removal is notified at 10, the new size.
                                fragment.adapterData.remove(fragment.adapterData.size() - 1);
                                fragment.rva_appointment_doctor.notifyItemRemoved(fragment.adapterData.size());
                            }
                            if (fragment.isListEmpty) {
                                fragment.emptyImage.setVisibility(View.VISIBLE);
                            }


                        } else {

                            // Jika Prefmanager <> null
                            if (MyApplication.getInstance().getPrefManager().getPage2() != null) {

                                //Jika Prefmanager = 1
                                if (MyApplication.getInstance().getPrefManager()
                                        .getPage2().equals("1")) {
                                    // First page: rows go into the new list from GetDataMaster,
                                    // and the adapter is then built over the whole list, so no
                                    // per-row notify is needed.
                                    for (int i = 0; i < json_hasil.length(); i++) {
                                        // Any row clears the empty state, so a later empty page
                                        // does not show the empty image.
                                        fragment.emptyImage.setVisibility(View.GONE);
                                        fragment.isListEmpty = false;
                                        JSONObject json_data = json_hasil.getJSONObject(i);

                                        // getString throws JSONException when any of these 13 keys
                                        // is missing, which sends the whole reply to the catch
                                        // block as a failed load.
                                        listObject.add(new Rva_Appointment_Doctor.DummyItem(json_data.getString("NO"),
                                                json_data.getString("image_doctor"),
                                                json_data.getString("kode_dr"),
                                                json_data.getString("doktername"),
                                                json_data.getString("rating"),
                                                json_data.getString("exp"),
                                                json_data.getString("notes"),
                                                json_data.getString("notes2"),
                                                json_data.getString("notes3"),
                                                json_data.getString("notes4"),
                                                json_data.getString("BRANCH_CODE"),
                                                json_data.getString("BRANCH_NAME"),
                                                json_data.getString("email")
                                        ));
                                    }
                                    if (json_hasil.length() == 0) {
                                        if (fragment.isListEmpty) {
                                            fragment.emptyImage.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Panggil Data Adapter Objek
                                    fragment.adapterData = listObject;
                                    // Panggil Data Adapter Adapter
                                    fragment.rva_appointment_doctor = new
                                            Rva_Appointment_Doctor(fragment.context, fragment.adapterData, fragment.recyclerView);
                                    //Set Ke Recycler View Adapter
                                    fragment.recyclerView.setAdapter(fragment.rva_appointment_doctor);
                                    // The load-more listener holds this response listener, so
                                    // every later page repeats this reply's query.
                                    fragment.rva_appointment_doctor.setOnLoadMoreListener(new LoadMoreListener(this));
                                    //Dismiss Progress Dialog
                                    if (fragment.progressDialog != null) {
                                        if (fragment.progressDialog.isShowing()) {
                                            fragment.progressDialog.dismiss();
                                        }
                                    }

                                } else {
                                    // Remove Progress
                                    if (fragment.adapterData == null || fragment.adapterData.size() == 0) {
                                    } else {
                                        // Later page: the last element is taken as the loading row
                                        // from onLoadMore and removed before appending. Example:
                                        // with 10 rows plus the loading row (size 11), index 10
                                        // goes, removal is notified at 10, then 3 new rows are
                                        // notified at 10, 11 and 12.
                                        fragment.adapterData.remove(fragment.adapterData.size() - 1);
                                        fragment.rva_appointment_doctor.notifyItemRemoved(fragment.adapterData.size());

                                        for (int i = 0; i < json_hasil.length(); i++) {
                                            fragment.emptyImage.setVisibility(View.GONE);
                                            fragment.isListEmpty = false;
                                            JSONObject json_data = json_hasil.getJSONObject(i);
                                            fragment.adapterData.add(new Rva_Appointment_Doctor.DummyItem(json_data.getString("NO"),
                                                    json_data.getString("image_doctor"),
                                                    json_data.getString("kode_dr"),
                                                    json_data.getString("doktername"),
                                                    json_data.getString("rating"),
                                                    json_data.getString("exp"),
                                                    json_data.getString("notes"),
                                                    json_data.getString("notes2"),
                                                    json_data.getString("notes3"),
                                                    json_data.getString("notes4"),
                                                    json_data.getString("BRANCH_CODE"),
                                                    json_data.getString("BRANCH_NAME"),
                                                    json_data.getString("email")
                                            ));
                                            // Each appended row is notified at its own index,
                                            // which is the size minus one right after the add.
                                            fragment.rva_appointment_doctor.notifyItemInserted(fragment.adapterData.size() - 1);
                                        }

                                        if (json_hasil.length() == 0) {
                                            if (fragment.isListEmpty) {
                                                fragment.emptyImage.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Set Loaded oAdapter
                                        fragment.rva_appointment_doctor.setLoaded();
                                        //Dismiss Progress Dialog
                                        if (fragment.progressDialog != null) {
                                            if (fragment.progressDialog.isShowing()) {
                                                fragment.progressDialog.dismiss();
                                            }
                                        }
                                    }
                                }
                                // Stoping Request
                                if (fragment.requestQueue != null) {
                                    // A handled page stops and clears the queue, so the next
                                    // GetDataMaster call, from a scroll or a search, can send.
                                    fragment.requestQueue.cancelAll(this);
                                    fragment.requestQueue.stop();
                                    fragment.requestQueue = null;
                                }
                            }
                            //Dismiss Progress Dialog
                            if (fragment.progressDialog != null) {
                                if (fragment.progressDialog.isShowing()) {
                                    fragment.progressDialog.dismiss();
                                }
                            }
                        }

                    } catch (JSONException e) {

                        // Stoping Request
                        if (fragment.requestQueue != null) {
                            fragment.requestQueue.cancelAll(this);
                            fragment.requestQueue.stop();
                            fragment.requestQueue = null;
                        }

                        //Dismiss Progress Dialog
                        if (fragment.progressDialog != null) {
                            if (fragment.progressDialog.isShowing()) {
                                fragment.progressDialog.dismiss();
                            }
                        }
                        //Snackbar
                        fragment.SnackbarMessage("Load Data Failed");
                    }
                } else {
                    // Empty payload: the queue is stopped and cleared, the dialog dismissed, and
                    // any loading row dropped before the failure message.
                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }
                    fragment.progressDialog.dismiss();
                    // Drops the loading row of a load-more.
                    if (fragment.adapterData != null && fragment.adapterData.size() != 0 && fragment.adapterData.get(fragment.adapterData.size() - 1) == null) {
                        fragment.adapterData.remove(fragment.adapterData.size() - 1);
                        fragment.rva_appointment_doctor.notifyItemRemoved(fragment.adapterData.size());
                    }
                    fragment.SnackbarMessage("Load Data Failed");
                }
                // Shown again after any reply handled while the fragment is added, undoing the
                // hide in onQueryTextSubmit.
                fragment.mSearchView.setVisibility(View.VISIBLE);
                // Runs after every reply handled here. The page value it leaves is what the next
                // request sends as pwhere3, and what the next reply compares with "1".
                MyApplication.getInstance().getPrefManager().addPage2();

            }else {
                // Stoping Request
                if (fragment.requestQueue != null) {
                    // Detached fragment: only the queue and the dialog are cleaned up, and the
                    // reply is dropped.
                    fragment.requestQueue.cancelAll(this);
                    fragment.requestQueue.stop();
                    fragment.requestQueue = null;
                }

                //Dismiss Progress Dialog
                if (fragment.progressDialog != null) {
                    if (fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }
                }
            }
        }

        final Frag_Home_Appointment_Doctor fragment;
        /**
         * The where1 this reply answers; NextPageRequester reads it to request the next page.
         */
        final String query;
    }

    /**
     * Registered on the adapter in the first-page branch and called when more rows are wanted. It
     * reaches the fragment through the response listener it was built with.
     */
    static class LoadMoreListener implements Rva_Appointment_Doctor.OnLoadMoreListener {

        LoadMoreListener(PageResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void onLoadMore() {
            // The null element is the loading row. Appending it and notifying its position (10
            // when the list grows from 10 to 11) shows it at once.
            responseListener.fragment.adapterData.add(null);
            responseListener.fragment.rva_appointment_doctor.notifyItemInserted(responseListener.fragment.adapterData.size() - 1);
            // The next page is requested 2000 ms later through the fragment's current handler, not
            // right away.
            responseListener.fragment.handler.postDelayed(new NextPageRequester(this), 2000);
            responseListener.fragment.rva_appointment_doctor.setLoaded();
            System.out.println("load");
        }

        final PageResponseListener responseListener;
    }

    /**
     * Runs on the handler's thread after the delay and calls GetDataMaster with the stored query.
     * The request only goes out if no queue is set at that moment.
     */
    static class NextPageRequester implements Runnable {
        private final LoadMoreListener listener;

        NextPageRequester(LoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.responseListener.fragment.GetDataMaster(listener.responseListener.query);
        }
    }

    /**
     * Volley failures, including the 30-second timeout, end here: the queue is stopped, the dialog
     * closed, a message shown and the search view shown again.
     */
    static class PageErrorListener implements Response.ErrorListener {
        private final Frag_Home_Appointment_Doctor fragment;

        PageErrorListener(Frag_Home_Appointment_Doctor fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Stoping Request
            if (fragment.requestQueue != null) {
                fragment.requestQueue.cancelAll(this);
                fragment.requestQueue.stop();
                fragment.requestQueue = null;
            }
            //Dismiss Progress Dialog
            if (fragment.progressDialog != null) {
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
            }
            //Snackbar
            fragment.SnackbarMessage("Connection Error");
            fragment.mSearchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * POST request whose form fields come from getParams. Volley calls getParams when it builds
     * the body, so the PrefManager values are read at send time, not when the request is
     * constructed.
     */
    static class MasterDataRequest extends StringRequest {
        MasterDataRequest(Frag_Home_Appointment_Doctor fragment, int method, String url, Response.Listener<String> stringListener, Response.ErrorListener errorListener, String where1) {
            super(method, url, stringListener, errorListener);
            this.where1 = where1;
            this.fragment = fragment;
        }

        @Override
        protected final Map<String, String> getParams()
        {
            // Every value is passed through Encrypt except pemail and pgcm_id when no user is
            // stored, and pwhere5 to pwhere8. A value whose encryption fails is sent as an empty
            // string.
            Map<String, String> MyData = new HashMap<String, String>();
            MyData.put("KEY", fragment.Encrypt("YOUR_API_KEY")); //Add the data you'd like to send to the server.
            MyData.put("pmethod", fragment.Encrypt("doctor appointment2"));
            // Without a stored user, the email and FCM id go as plain empty strings.
            if(MyApplication.getInstance().getPrefManager().getUser() == null){
                MyData.put("pemail","");
                MyData.put("pgcm_id","");

            }else{
                MyData.put("pemail",fragment.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                MyData.put("pgcm_id",fragment.Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
            }
            MyData.put("pdevice",fragment.Encrypt("android"));
            MyData.put("pversion",fragment.Encrypt("2.0"));
            // pwhere1 carries the search text or the blank marker, and pwhere3 and pwhere4 carry
            // the page state from PrefManager.
            MyData.put("pwhere1",fragment.Encrypt(where1));
            MyData.put("pwhere2",fragment.Encrypt(MyApplication.getInstance().getPrefManager().getPref3()));
            MyData.put("pwhere3",fragment.Encrypt(MyApplication.getInstance().getPrefManager().getPage2()));
            MyData.put("pwhere4",fragment.Encrypt(MyApplication.getInstance().getPrefManager().getCountPage2()));
            MyData.put("pwhere5", "");
            MyData.put("pwhere6", "");
            MyData.put("pwhere7", "");
            MyData.put("pwhere8", "");
            return MyData;
        }
        private String where1;
        private final Frag_Home_Appointment_Doctor fragment;
    }

    /**
     * Action for the snackbar's X button; it dismisses whatever snackbar the fragment field holds
     * when clicked.
     */
    static class SnackbarDismissListener implements View.OnClickListener {
        private final Frag_Home_Appointment_Doctor fragment;

        SnackbarDismissListener(Frag_Home_Appointment_Doctor fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.snackbar.dismiss();
        }
    }
}
