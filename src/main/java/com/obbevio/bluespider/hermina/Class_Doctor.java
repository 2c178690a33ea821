/*
 * Shows a list of doctors fetched from the server page by page in a RecyclerView, with a blocking
 * progress dialog over the first load. onCreate builds the views, clears the stored page and calls
 * GetDataMaster. The POST answer goes to DataResponseListener and failures go to
 * ErrorResponseListener, and both read and write this activity's package-private fields directly.
 * The adapter's load-more callback, LoadMoreListener, calls GetDataMaster again after a delay. The
 * requestQueue field also marks a pending request: response handlers and lifecycle exits stop it
 * and set it back to null.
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

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.adapter.Rva_Doctor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Class_Doctor extends AppCompatActivity {
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    ImageView emptyImage;
    RequestQueue requestQueue;
    RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; a trailing null entry is the loading row LoadMoreListener adds,
     * removed when the next page answers or fails.
     */
    List<Rva_Doctor.DummyItem> adapterData;
    Snackbar snackbar;
    Rva_Doctor recyclerViewAdapter;
    Handler handler;
    /**
     * Stays TRUE until any row has been parsed; the empty image is shown only while it is TRUE and
     * a page comes back empty.
     */
    Boolean initialLoad = Boolean.TRUE;

    /**
     * Any exception from MCrypt is swallowed, so a failed decrypt returns an empty string, which
     * the response handler's JSON parse then rejects.
     */
    final String Decrypt(String text) {
        MCrypt mcrypt = new MCrypt();
        String decryptSucces = "";
        try {
            decryptSucces = mcrypt.decrypt(text).trim();
        } catch (Exception e) {

        }
        return decryptSucces;
    }

    /**
     * Failures likewise give an empty string, which MasterDataRequest then sends as that
     * parameter's value.
     */
    final String Encrypt(String text) {
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";
        try {
            encrypted = mcrypt.encrypt(text).trim();
        } catch (Exception e) {
        }
        return encrypted;
    }

    final void GetDataMaster() {
        // addPage runs before every request; the page it leaves is sent as pwhere3 and is what the
        // response handler compares with "1".
        MyApplication.getInstance().getPrefManager().addPage();

        // Fresh list that DataResponseListener fills and installs as adapterData, but only on a
        // first-page answer.
        List<Rva_Doctor.DummyItem> listObject = new ArrayList<>();
        final String URL = CommonUtil.SERVER_IP + "/Get_Master_Data";
        MasterDataRequest req = new MasterDataRequest(Class_Doctor.this, Request.Method.POST, URL, new DataResponseListener(Class_Doctor.this, listObject), new ErrorResponseListener(Class_Doctor.this));
        // 20-second timeout with zero retries, so a slow server ends in ErrorResponseListener
        // instead of a repeated POST.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A request is sent only when no queue exists; if one does, this call just cancels and
        // stops it and sends nothing, so requestQueue must be null for a load to happen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
            // Adding string request to request queue
            requestQueue.add(req);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

    }

    /**
     * Long red Snackbar whose X action dismisses it through the snackbar field, which each call
     * overwrites.
     */
    final void SnackbarMessage(String text) {
        snackbar = Snackbar
                .make(coordinatorLayout, text, Snackbar.LENGTH_LONG)
                .setAction("X", new SnackbarDismissListener(Class_Doctor.this));
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.md_red_400));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Clears the page and cancels any pending request before finishing, so a late answer is
        // not delivered to a closed screen.
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_doctor);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new BackClickListener(Class_Doctor.this));
        }
        // Cleared before the first GetDataMaster, so its addPage starts from the cleared value.
        MyApplication.getInstance().getPrefManager().clearPage();
        emptyImage = (ImageView) findViewById(R.id.empty);
        emptyImage.setVisibility(View.GONE);
        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        // The non-cancelable dialog stays up until a response, an error or an exit dismisses it;
        // onResume checks whether it is still showing.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        ProgressHelper progressHelper = progressDialog.getProgressHelper();
        progressHelper.setBarColor(ContextCompat.getColor(this, R.color.md_red_400));
        progressDialog.setTitleText(getString(R.string.PleaseWait2));
        progressDialog.setContentText(getString(R.string.Message16));
        progressDialog.setCancelable(false);
        progressDialog.show();
        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
        // Same release as onBackPressed, but the stored page is left untouched.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A pending request is dropped on every pause; the dialog stays up unless the activity is
        // finishing, which is what onResume relies on.
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (this.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A first page whose answer onPause dropped (the dialog is still up) is asked for again.
        if (requestQueue == null && progressDialog != null && progressDialog.isShowing())
            GetDataMaster();
    }
}
