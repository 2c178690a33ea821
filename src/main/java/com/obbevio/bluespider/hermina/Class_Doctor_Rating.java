/*
 * Shows a doctor's photo and three rating bars. A patient can submit three ratings, while a user
 * whose level is "dokter" sees that doctor's stored ratings read-only. Both paths post form
 * fields, most of them run through Encrypt, to the same Get_Master_Data endpoint, told apart by
 * the pmethod value. Each reply is stripped of its XML wrapper, passed through Decrypt and parsed
 * as a JSON array. The requestQueue field is shared state: each send builds a fresh queue, and the
 * response, error and exit paths stop it and set it back to null, while a successful save sends a
 * local ACTION_RATING broadcast and closes the screen.
 */
package com.obbevio.bluespider.hermina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Class_Doctor_Rating extends AppCompatActivity {
    /**
     * Action of the local broadcast, sent only after the server answers a save with "*Success*". A
     * receiver registered for it with LocalBroadcastManager learns that a rating was stored.
     */
    public static final String ACTION_RATING =  "rating";
    private CoordinatorLayout coordinatorLayout;
    /**
     * Bound in onCreate. submitForm sends their values, and GetDataMaster fills them for a doctor.
     */
    RatingBar ratingFirst,ratingSecond,ratingThird;
    private Button btnSave;
    /**
     * Created anew by each submitForm call and not cancelable by the user. The response, error and
     * exit paths dismiss it only if it is still showing.
     */
    SweetAlertDialog progressDialog;
    /**
     * Holds the most recent snackbar, and its X action reads this field at the moment it is
     * tapped.
     */
    Snackbar snackbar;
    /**
     * Null when no request is pending. Each send creates its own queue, and every teardown path
     * cancels, stops and nulls it, so the next send starts from a new queue.
     */
    RequestQueue requestQueue;
    private ImageView ivprofile_image;
    /**
     * Returns the decrypted text, trimmed. Any exception is swallowed and yields an empty string,
     * which the JSON parsing in both callers then rejects with a JSONException.
     */
    final String Decrypt(String textdecrypt) {
        MCrypt crypt =new MCrypt();
        String result = "";
        try{
            result = new String(crypt.decrypt(textdecrypt)).trim();
        }catch (Exception e){
        }
        return result;
    }
    /**
     * Same shape as Decrypt: if encryption fails, the parameter is sent as an empty string and the
     * request still goes out.
     */
    final String Encrypt(String textencrypt) {
        MCrypt crypt =new MCrypt();
        String result = "";
        try{
            result = new String(crypt.encrypt(textencrypt)).trim();
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Loads the stored ratings for the logged-in doctor. In this class it is called only from
     * onCreate, for a user of level "dokter". The request keys on the user's MRID and the saved
     * third where-value, and the remaining where-fields go empty and unencrypted.
     */
    private void GetDataMaster() {
        String url = CommonUtil.SERVER_IP+"/Get_Master_Data";
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String json = response.trim();
                // strip the SOAP XML wrapper around the encrypted payload
                json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                // A reply that fails to decrypt becomes "", and new JSONArray("") throws, which
                // ends in "Load Data Failed".
                json = Decrypt(json).trim();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // Each element overwrites all three bars, so with several elements the last
                    // one wins. An empty array leaves the bars at their layout values and still
                    // enabled. A value such as "3.5" becomes 3.5 stars, while a non-numeric one
                    // throws NumberFormatException, which is caught below.
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ratingFirst.setRating(Float.valueOf(jsonObject.getString("nilai").trim()));
                        ratingFirst.setEnabled(false);
                        ratingSecond.setRating(Float.valueOf(jsonObject.getString("nilai2").trim()));
                        ratingSecond.setEnabled(false);
                        ratingThird.setRating(Float.valueOf(jsonObject.getString("nilai3").trim()));
                        ratingThird.setEnabled(false);
                    }
                    // The queue has served its one request, so it is dropped here and the next
                    // send will build a new one.
                    if (requestQueue != null){
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue=null;
                    }
                } catch (JSONException | NumberFormatException e) {
                    if (requestQueue != null){
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue=null;
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestQueue != null){
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue=null;
                }
                SnackbarMessage("Connection Error");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("KEY",Encrypt("YOUR_API_KEY"));
                params.put("pmethod",Encrypt("rating dokter"));
                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pgcm_id",Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                params.put("pdevice",Encrypt("android"));
                params.put("pversion",Encrypt("2.0"));
                params.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2",Encrypt(MyApplication.getInstance().getPrefManager().getWhere3()));
                params.put("pwhere3","");
                params.put("pwhere4","");
                params.put("pwhere5","");
                params.put("pwhere6","");
                params.put("pwhere7","");
                params.put("pwhere8","");
                return params;
            }
        };
        // 20 seconds is 20000 ms. With zero retries the POST is sent once, and a timeout goes
        // straight to the error listener.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // A queue that is already present means a request is still pending. This call then sends
        // nothing and only drops that queue, so the next call sends again.
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        }
        else{
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
    }

    /**
     * Shows pesan on the coordinator layout for the long duration, with white action text on a
     * primary-colour background. The X action dismisses whatever the snackbar field holds at tap
     * time, which is this snackbar unless a newer one has replaced it.
     */
    final void SnackbarMessage(String pesan){
        snackbar = Snackbar
                .make(coordinatorLayout, pesan, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }
    /**
     * Posts the three ratings with pmethod save_rating and shows a blocking progress dialog until
     * a reply, an error or an exit. Each rating goes as a float string in pwhere5, pwhere7 and
     * pwhere8, between the stored where-values: a bar at four stars is sent as "4.0".
     */
    final void submitForm() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Doctor_Rating.this, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.app_name));
        progressDialog.setContentText(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = CommonUtil.SERVER_IP+"/Get_Master_Data";
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String pesan = "";
                String json = response.trim();
                // strip the SOAP XML wrapper around the encrypted payload
                json = json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                json = Decrypt(json).trim();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // Only the result of the last element counts. An empty array leaves pesan as
                    // "", which is not "*Success*", so an empty snackbar is shown and the screen
                    // stays open.
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        pesan = jsonObject.getString("result").trim();
                    }
                    if (!pesan.equals("*Success*")){
                        if (requestQueue != null){
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue=null;
                        }
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        SnackbarMessage(pesan);
                    }
                    else{
                        // The broadcast goes out before finish(), so receivers hear of the save
                        // while this screen is closing.
                        Intent t = new Intent();
                        t.setAction(ACTION_RATING);
                        LocalBroadcastManager.getInstance(Class_Doctor_Rating.this).sendBroadcast(t);
                        if (requestQueue != null){
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue=null;
                        }
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    // Unlike GetDataMaster, this handler catches only JSONException, since no
                    // numbers are parsed here.
                    if (requestQueue != null){
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue=null;
                    }
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestQueue != null){
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue=null;
                }
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SnackbarMessage("Connection Error");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("KEY",Encrypt("YOUR_API_KEY"));
                params.put("pmethod",Encrypt("save_rating"));
                params.put("pemail",Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice",Encrypt("android"));
                params.put("pgcm_id",MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion",Encrypt("2.0"));
                params.put("pwhere1",Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                params.put("pwhere2",Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
                params.put("pwhere3",Encrypt(MyApplication.getInstance().getPrefManager().getWhere3()));
                params.put("pwhere4",Encrypt(MyApplication.getInstance().getPrefManager().getWhere4()));
                params.put("pwhere5",Encrypt(String.valueOf(ratingFirst.getRating())));
                params.put("pwhere6",Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
                params.put("pwhere7",Encrypt(String.valueOf(ratingSecond.getRating())));
                params.put("pwhere8",Encrypt(String.valueOf(ratingThird.getRating())));
                return params;
            }
        };
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        }
        else{
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
    }
    /**
     * Stops and drops any pending queue before finishing. onDestroy dismisses the progress dialog
     * if it is still showing.
     */
    @Override
    public void onBackPressed() {
        if (requestQueue != null){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        if (isFinishing()){
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_doctor_rating);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ivprofile_image = (ImageView) findViewById(R.id.ivprofile_image);
        // The photo preference only decides whether a picture is tried. The URL itself is built
        // from the where10 value under /dokter/, so a value of 12 loads SERVER_IMG/dokter/12.jpg.
        if (MyApplication.getInstance().getPrefManager().getPhoto()!= null && !MyApplication.getInstance().getPrefManager().getPhoto().equals("")){
            try{
                // Both the disk and the memory cache are skipped, so a replaced picture at the
                // same URL is fetched fresh each time.
                Glide.with(Class_Doctor_Rating.this).load(CommonUtil.SERVER_IMG+"/dokter/"+MyApplication.getInstance().getPrefManager().getWhere10()+".jpg").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivprofile_image);
            }catch (Exception e){
                // Falls back to the person icon if Glide throws while the load is being set up.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_person_24dp);
                ivprofile_image.setImageBitmap(icon);
            }
        }
        else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_person_24dp);
            ivprofile_image.setImageBitmap(icon);
        }
        ratingFirst = (RatingBar) findViewById(R.id.RatingOne);
        ratingSecond = (RatingBar) findViewById(R.id.RatingTwo);
        ratingThird = (RatingBar) findViewById(R.id.RatingThree);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitForm();
            }
        });
        // A doctor only views: the save button is hidden, and the bars are filled from the server
        // and disabled once data arrives. Any other level gets enabled bars and the button.
        if (MyApplication.getInstance().getPrefManager().getUser().getUserLevel().equals("dokter")){
            btnSave.setVisibility(View.GONE);
            GetDataMaster();
        }
    }
    /**
     * Last teardown point: a queue or a showing dialog left by any path is released here before
     * the activity goes away, so the dialog's window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // Only when leaving: a pause that comes back still gets the answer of a pending save or
        // of a doctor's ratings. onDestroy drops the queue in any case.
        if (requestQueue != null && isFinishing()){
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue=null;
        }
        // The progress dialog likewise stays up across a temporary pause, so a user who returns
        // still sees a save in progress.
        if (isFinishing()){
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPause();
    }
}
