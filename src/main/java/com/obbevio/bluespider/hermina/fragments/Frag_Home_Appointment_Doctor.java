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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Doctor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Doctor appointment list that fetches pages of results from Get_Master_Data, filtered by the
 * search query, and loads further pages as the list is scrolled.
 */
public class Frag_Home_Appointment_Doctor extends Fragment implements
        SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    // Volley
    RequestQueue requestQueue;
    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;

    // Progress Bar
    SweetAlertDialog progressDialog;

    // Context
    protected Context context;

    // Search Component
    SearchView mSearchView;
    private TextView searchText;

    // List
    Boolean isListEmpty = true;
    List<Rva_Appointment_Doctor.DummyItem> adapterData;
    RecyclerView recyclerView;
    Rva_Appointment_Doctor rva_appointment_doctor;
    Handler handler;

    //   Component
    ImageView emptyImage;

    /**
     * Returns an empty string, not null, if encryption throws, so a failed field is sent as empty.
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
     * Returns an empty string on any failure, which the response handler treats as "nothing to
     * show".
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
     * A request is only sent while requestQueue is null, so every path that ends a request must
     * null the queue or the next call cancels instead of sending. The where1 value is sent
     * encrypted as pwhere1.
     */
    final void GetDataMaster(final String where1) {
        final List listObject;
        listObject = new ArrayList();

        String url_parameter = CommonUtil.SERVER_IP + "/Get_Master_Data";
        StringRequest stringRequest1 = new Frag_Home_Appointment_Doctor$3(this, Request.Method.POST, url_parameter,
                // Response Listener
                new Frag_Home_Appointment_Doctor$1(this, listObject, where1),
                // Error Listener
                new Frag_Home_Appointment_Doctor$2(this),
                where1);
        // A 30000 ms timeout with 0 retries means each request is attempted exactly once.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Send only when no queue is active; otherwise cancel the pending requests
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest1);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    // Snackbar Message
    final void SnackbarMessage(String message) {

        // Needs coordinatorLayout from onCreateView, so it can only be used once the view exists.
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction("X", new Frag_Home_Appointment_Doctor$4(this));
        View sbarview = snackbar.getView();
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.color_white));
        sbarview.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
        snackbar.show();
    }

    // Override
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The layout manager is set here because recyclerView is only assigned in onCreateView,
        // which runs earlier.
        super.onActivityCreated(savedInstanceState);

        // Prefmanager
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

//         Handler
        handler = new Handler();
//         layout manager recycler view
        LinearLayoutManager llm = new LinearLayoutManager(context);

//set layout
        recyclerView.setLayoutManager(llm);

    }

    @Override
    public void onAttach(Context context) {
        // Kept for dialogs, Volley and the adapter, which all need a Context before the view
        // exists.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page counter is reset at every lifecycle entry so the first request always starts a
        // fresh list.
        super.onCreate(savedInstanceState);

        // Clear Prev
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

        //Overlaoding
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The first data request is triggered from here, so loading starts only once the options
        // menu is built.
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Data");

        // Get Change Color SearchView
        int searchPlateId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // The search plate and text views are looked up by framework id name. If either is
        // missing, the text keeps its default colour.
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

        // Shown before the request and dismissed by whichever response or error path ends it.
        progressDialog =
                new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.color_primary));
        progressDialog.setTitleText(getString(R.string.pdt));
        progressDialog.setContentText(getString(R.string.pdm));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Get Data
        GetDataMaster("{-BLANK-}");

    }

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
        // Stays hidden until a response explicitly shows it.
        emptyImage.setVisibility(View.GONE);

        // menset id di recycler view  seperti widget
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Assumes onCreateView has run, since recyclerView is only assigned there.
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
        // The same cleanup runs in onDestroyView, onDestroy, onDetach and onStop. The null checks
        // make the repeated calls harmless.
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
        // Nulling requestQueue here lets a new GetDataMaster call send again after the fragment
        // returns.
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

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Reload the full list when the query is cleared
        if (s.equals("")) {
            // Clearing the query reloads the full list through the same path as a submit.
            onQueryTextSubmit(s);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // Resets the empty flag and the page counter so the new query is treated as a first page.
        isListEmpty = true;

        // Prefmanager
        MyApplication.getInstance().getPrefManager().clearPage2();
        MyApplication.getInstance().getPrefManager().addPage2();

        //Submit Disable Focus
        mSearchView.setVisibility(View.GONE);
        // The search view stays hidden until the response handler makes it visible again.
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

        // Replaces the earlier dialog reference, which was dismissed when the previous request
        // ended.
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
        adapterData.clear();
        rva_appointment_doctor.setLoaded();
        rva_appointment_doctor.notifyDataSetChanged();
        }

        // An empty query is sent as the "{-BLANK-}" marker, the same value used for the initial
        // load.
        if (s.equals("")) {
            s = "{-BLANK-}";
        }
        // Get Data
        GetDataMaster(s);

        return true;
    }

    @Override
    public void onStop() {
        // Stoping Request
        if (requestQueue != null) {
            // Cleared on stop so a request finishing in the background cannot touch the dialog.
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


}
