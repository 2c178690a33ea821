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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.adapter.Rva_Pasien;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists patient rows from the master-data endpoint one page at a time, using the pref manager's
 * page counter to choose between building a new list and appending to the current one.
 */
public class Class_Pasien extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    Snackbar snackbar;
    List<Rva_Pasien.DummyItem> adapterData;
    SweetAlertDialog loadingDialog;
    ImageView emptyImage;
    Handler handler;
    Boolean noDataFlag = true;
    RecyclerView recyclerView;
    Rva_Pasien recyclerViewAdapter;
    RequestQueue requestQueue;

    /**
     * Any failure inside MCrypt yields an empty string instead of an exception, so callers cannot
     * tell a failed decrypt from an empty payload.
     */
    final String Decrypt(String str)
    {
        String temp = "";

        try {
            temp = new MCrypt().decrypt(str).trim();
        }catch (Exception e){}

        return temp;
    }

    /**
     * Same rule as Decrypt: a failed encrypt sends an empty string as the parameter value.
     */
    final String Encrypt(String str)
    {
        String temp = "";

        try {
            temp = new MCrypt().encrypt(str).trim();
        }catch (Exception e){}

        return temp;
    }

    /**
     * The page counter is advanced before the request is built, so getParams sends the new page
     * and the response listener sees the same page when it chooses between a new list and an
     * append.
     */
    final void GetDataMaster()
    {
        MyApplication.getInstance().getPrefManager().addPage();

        // Becomes the adapter's data only when the response is for page "1"; later pages append to
        // adapterData instead.
        final List listObject = new ArrayList();

        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        final StringRequest request =
                new Class_Pasien$4(Class_Pasien.this, Request.Method.POST, url,
                        new Class_Pasien$2(Class_Pasien.this, listObject),
                        new Class_Pasien$3(Class_Pasien.this));

        // 20 s is 20,000 ms with zero retries, so a slow POST fails once into the error listener
        // and is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A request is sent only when no queue is held; if one still exists, this call drops it
        // and sends nothing.
        if(requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(Class_Pasien.this);

            requestQueue.add(request);
        }
        else
        {
            requestQueue.cancelAll(Class_Pasien.this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Long snackbar on the coordinator layout; its "X" action only dismisses it.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new Class_Pasien$5(Class_Pasien.this));

        snackbar.setActionTextColor(ContextCompat.getColor(Class_Pasien.this, R.color.white));

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Pasien.this, R.color.colorPrimary));

        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Resetting the counter here means the next opening of the screen pages from the start
        // again.
        MyApplication.getInstance().getPrefManager().clearPage();

        if(requestQueue != null)
        {
            requestQueue.cancelAll(Class_Pasien.this);
            requestQueue.stop();
            requestQueue = null;
        }

        // The loading dialog cannot be cancelled by the user, so it has to be dismissed here
        // before finishing.
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.class_pasien);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);

        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setNavigationOnClickListener(new Class_Pasien$1(Class_Pasien.this));
        }

        // Reset before GetDataMaster calls addPage(), because the response listener reads the page
        // to decide whether to build a fresh list.
        MyApplication.getInstance().getPrefManager().clearPage();

        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        emptyImage.setVisibility(View.GONE);

        handler = new Handler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);

        loadingDialog = new SweetAlertDialog(Class_Pasien.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Pasien.this, R.color.colorPrimary));
        loadingDialog.setTitleText(getString(R.string.loading));
        loadingDialog.setContentText(getString(R.string.please_wait));
        // Not cancelable, so only the response listeners and the lifecycle methods close it.
        loadingDialog.setCancelable(false);

        // Shown before the fetch so it is already up when either listener tries to dismiss it.
        loadingDialog.show();
        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as onBackPressed, so leaving by any route resets paging and drops the
        // queue.
        MyApplication.getInstance().getPrefManager().clearPage();

        if(requestQueue != null)
        {
            requestQueue.cancelAll(Class_Pasien.this);
            requestQueue.stop();
            requestQueue = null;
        }

        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so returning to the screen does not resume a half-finished page
        // request; onResume asks a dropped first page anew.
        MyApplication.getInstance().getPrefManager().clearPage();

        if(requestQueue != null)
        {
            requestQueue.cancelAll(Class_Pasien.this);
            requestQueue.stop();
            requestQueue = null;
        }

        // The dialog is dismissed only when finishing; a merely paused activity keeps it attached.
        if (isFinishing()) {
            if(loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A first page whose answer onPause dropped (the dialog is still up) is asked for again.
        if(requestQueue == null && loadingDialog != null && loadingDialog.isShowing())
        {
            GetDataMaster();
        }
    }
}
