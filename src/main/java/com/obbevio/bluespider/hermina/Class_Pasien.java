/*
 * Shows a paged list of patient rows fetched from the server, with a blocking loading dialog for
 * the first page and a footer spinner for later pages. GetDataMaster posts encrypted form fields
 * through a fresh Volley queue. PatientListResponseListener strips the XML wrapper, decrypts the
 * body into a JSON array and either builds the adapter or appends rows. Scrolling to the end adds
 * a null placeholder row and asks for the next page after two seconds. Success, parse failure,
 * error, pause, back and destroy all stop the queue and set it to null, because a request is only
 * sent while it is null.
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
import com.obbevio.bluespider.hermina.adapter.Rva_Pasien;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * Any exception from MCrypt is swallowed and an empty string is returned, so a body that fails
     * to decrypt then fails JSON parsing in the response listener.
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
     * Like Decrypt, a failure yields an empty string, so that form field is sent empty rather than
     * the request being aborted.
     */
    final String Encrypt(String str)
    {
        String temp = "";

        try {
            temp = new MCrypt().encrypt(str).trim();
        }catch (Exception e){}

        return temp;
    }

    final void GetDataMaster()
    {
        // The page counter kept in the pref manager is sent as pwhere3 by getParams. The response
        // listener reads it back to tell the first page ("1") from later ones.
        MyApplication.getInstance().getPrefManager().addPage();

        final List listObject = new ArrayList();

        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        final StringRequest request =
                new PatientListRequest(Class_Pasien.this, Request.Method.POST, url,
                        new PatientListResponseListener(Class_Pasien.this, listObject),
                        new PatientListErrorListener(Class_Pasien.this));

        // 20 seconds becomes 20000 ms, with 0 retries, so a slow server ends in the error listener
        // after one try.
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A request goes out only when no queue is live. Every listener nulls the queue after it
        // finishes, which lets the next page's call through. If a queue is still live, it is
        // stopped and dropped, and nothing is sent for this call.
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

    final void SnackbarMessage(String message) {
        // Each call replaces the snackbar field, so the X action always dismisses the most recent
        // message.
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new SnackbarDismissListener(Class_Pasien.this));

        snackbar.setActionTextColor(ContextCompat.getColor(Class_Pasien.this, R.color.white));

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Pasien.this, R.color.colorPrimary));

        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The teardown below runs first and finish() closes the
        // screen.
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
            mToolbar.setNavigationOnClickListener(new BackClickListener(Class_Pasien.this));
        }

        // Page state is cleared before the first GetDataMaster, so its addPage starts counting
        // again for this screen.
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
        // The dialog cannot be cancelled by the user. Only the response or error listeners,
        // onPause while finishing, back and onDestroy dismiss it.
        loadingDialog.setCancelable(false);

        loadingDialog.show();
        GetDataMaster();
    }

    @Override
    protected void onDestroy() {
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

        // While the screen is merely paused, the dialog stays up. onResume uses that visible
        // dialog as its signal to ask again.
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

    static class BackClickListener implements View.OnClickListener {
      private Class_Pasien activity;

      BackClickListener(Class_Pasien activity) {
        this.activity = activity;
      }

      public void onClick(View view) {
        this.activity.onBackPressed();
      }
    }

    /**
     * Runs on the main thread with the server's text body. listObject is the list created for this
     * request and is used only when the page is "1".
     */
    static class PatientListResponseListener implements Response.Listener<String> {
      final Class_Pasien activity;

      private List listObject;

      PatientListResponseListener(Class_Pasien activity, List list) {
        this.activity = activity;
        this.listObject = list;
      }

      public void onResponse(String response) {
        // strip the XML string wrapper around the encrypted payload
        response = response.trim();
        response = response.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
        response = response.replace("</string>", "");
        String decryptedResult = this.activity.Decrypt(response).trim();
        try {
          JSONArray jsonArray = new JSONArray(decryptedResult);
          // With no page stored, nothing is parsed into the list and the queue is left as it is.
          if (MyApplication.getInstance().getPrefManager().getPage() != null) {
            int i;
            if (MyApplication.getInstance().getPrefManager().getPage().equals("1"))
            {
              for (i = 0; i < jsonArray.length(); i++){
                // Any returned row hides the empty image and sets noDataFlag to false. Nothing
                // shown here sets the flag back to true.
                activity.emptyImage.setVisibility(View.GONE);

                this.activity.noDataFlag = Boolean.valueOf(false);

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                this.listObject.add(new Rva_Pasien.DummyItem(
                        jsonObject.getString("NO"),
                        jsonObject.getString("image_pasien"),
                        jsonObject.getString("mrid_pasien"),
                        jsonObject.getString("nama_pasien")
                        )
                );
              }

              // The empty image appears only when the first page is empty and no row has ever
              // arrived.
              if ((jsonArray.length() == 0) && (this.activity.noDataFlag.booleanValue())) {
                this.activity.emptyImage.setVisibility(View.VISIBLE);
              }
              this.activity.adapterData = this.listObject;

              // A new adapter replaces any earlier one, so the first page always rebuilds the
              // whole list.
              this.activity.recyclerViewAdapter = new Rva_Pasien(this.activity, this.activity.adapterData, this.activity.recyclerView);

              this.activity.recyclerView.setAdapter(this.activity.recyclerViewAdapter);

              this.activity.recyclerViewAdapter.setOnLoadMoreListener(new PatientLoadMoreListener(this));
              if (this.activity.requestQueue != null) {
                this.activity.requestQueue.cancelAll(this);
                this.activity.requestQueue.stop();
                this.activity.requestQueue = null;
              }
              if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
                this.activity.loadingDialog.dismiss();
              }

            }
            else if (this.activity.adapterData != null)
            {
              // The last item is the null placeholder added by PatientLoadMoreListener. Example:
              // 10 rows plus the placeholder give size 11; index 10 is removed and
              // notifyItemRemoved(10) uses the new size. The first added row then sits at 10 and
              // is reported by notifyItemInserted(10).
              this.activity.adapterData.remove(this.activity.adapterData.size() - 1);
              this.activity.recyclerViewAdapter.notifyItemRemoved(this.activity.adapterData.size());
              for (i = 0; i < jsonArray.length(); i++) {
                activity.emptyImage.setVisibility(View.GONE);

                this.activity.noDataFlag = Boolean.valueOf(false);

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                this.activity.adapterData.add(new Rva_Pasien.DummyItem(
                        jsonObject.getString("NO"),
                        jsonObject.getString("image_pasien"),
                        jsonObject.getString("mrid_pasien"),
                        jsonObject.getString("nama_pasien")
                        )
                );
                activity.recyclerViewAdapter.notifyItemInserted(
                        activity.adapterData.size() - 1);
              }

              if ((jsonArray.length() == 0) && (this.activity.noDataFlag.booleanValue())) {
                this.activity.emptyImage.setVisibility(View.VISIBLE);
              }
              // setLoaded lets the adapter fire onLoadMore again for the following page.
              this.activity.recyclerViewAdapter.setLoaded();
              if (this.activity.requestQueue != null) {
                this.activity.requestQueue.cancelAll(this);
                this.activity.requestQueue.stop();
                this.activity.requestQueue = null;
              }
              if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
                this.activity.loadingDialog.dismiss();
              }
            }
            if (this.activity.requestQueue != null) {
              this.activity.requestQueue.cancelAll(this);
              this.activity.requestQueue.stop();
              this.activity.requestQueue = null;
            }
            if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
              this.activity.loadingDialog.dismiss();
            }
          }
        }
        catch (JSONException e) {
          // A placeholder left at the end is removed only if it really is null, so a failure on
          // the first page does not drop a real row.
          if (this.activity.adapterData != null && this.activity.adapterData.size() != 0 && this.activity.adapterData.get(this.activity.adapterData.size() - 1) == null) {
            this.activity.adapterData.remove(this.activity.adapterData.size() - 1);
            this.activity.recyclerViewAdapter.notifyItemRemoved(this.activity.adapterData.size());
          }
          if (this.activity.requestQueue != null) {
            this.activity.requestQueue.cancelAll(this);
            this.activity.requestQueue.stop();
            this.activity.requestQueue = null;
          }
          if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
            this.activity.loadingDialog.dismiss();
          }
          this.activity.SnackbarMessage("Load Data Failed");
        }
      }
    }

    static class PatientLoadMoreListener
            implements Rva_Pasien.OnLoadMoreListener
    {
        final PatientListResponseListener owner;

        PatientLoadMoreListener(PatientListResponseListener owner)
        {
            this.owner = owner;
        }

        public void onLoadMore()
        {
            // The null entry is the footer row the adapter shows while the next page loads. The
            // response and error listeners remove it again.
            this.owner.activity.adapterData.add(null);

            owner.activity.recyclerViewAdapter.notifyItemInserted(owner.activity.adapterData.size() - 1);

            // The handler was created in onCreate on the main thread, so GetDataMaster runs there
            // after 2000 ms.
            this.owner.activity.handler.postDelayed(new NextPageRunnable(this), 2000L);

            System.out.println("load");
        }
    }

    static class NextPageRunnable
            implements Runnable
    {
        private PatientLoadMoreListener loadMoreListener;

        NextPageRunnable(PatientLoadMoreListener loadMoreListener)
        {
            this.loadMoreListener = loadMoreListener;
        }

        public void run()
        {
            this.loadMoreListener.owner.activity.GetDataMaster();
        }
    }

    static class PatientListErrorListener implements Response.ErrorListener {
      private Class_Pasien activity;

      PatientListErrorListener(Class_Pasien activity) {
        this.activity = activity;
      }

      public void onErrorResponse(VolleyError error) {
        // The same placeholder cleanup as the parse-failure path, so a failed page leaves only
        // real rows.
        if (this.activity.adapterData != null && this.activity.adapterData.size() != 0 && this.activity.adapterData.get(this.activity.adapterData.size() - 1) == null) {
          this.activity.adapterData.remove(this.activity.adapterData.size() - 1);
          this.activity.recyclerViewAdapter.notifyItemRemoved(this.activity.adapterData.size());
        }
        if (this.activity.requestQueue != null) {
          this.activity.requestQueue.cancelAll(this);
          this.activity.requestQueue.stop();
          this.activity.requestQueue = null;
        }
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
          this.activity.loadingDialog.dismiss();
        }
        this.activity.SnackbarMessage("Connection Error");
      }
    }

    static class PatientListRequest extends StringRequest {

      private Class_Pasien activity;

      PatientListRequest(Class_Pasien activity,
        int method, String url,
        Response.Listener listener,
        Response.ErrorListener errorListener)
      {
        super(method, url, listener, errorListener);
        this.activity = activity;
      }

      /**
       * Volley sends these as POST form fields. Every value except pgcm_id and the empty pwhere8
       * goes through Encrypt, so a failed encryption sends that field as an empty string.
       */
      protected final Map<String, String> getParams() {
        Map<String, String> params =
          new HashMap<>();
        params.put("KEY", this.activity.Encrypt("YOUR_API_KEY"));
        params.put("pmethod",this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getMethod()));
        params.put("pemail", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", this.activity.Encrypt("android"));
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", this.activity.Encrypt("2.0"));
        params.put("pwhere1", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
        params.put("pwhere2", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
        // pwhere3 carries the current page and pwhere4 the page count from the pref manager.
        // Together they choose which slice of rows the server returns.
        params.put("pwhere3", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
        params.put("pwhere4", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
        params.put("pwhere5", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
        params.put("pwhere6", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
        params.put("pwhere7", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
        params.put("pwhere8", "");
        return params;
      }
    }

    static class SnackbarDismissListener implements View.OnClickListener {
      private Class_Pasien activity;

      SnackbarDismissListener(Class_Pasien activity) {
        this.activity = activity;
      }

      public void onClick(View view) {
        // It dismisses whatever snackbar the field holds now, which is the one made by the latest
        // SnackbarMessage call.
        this.activity.snackbar.dismiss();
      }
    }
}
