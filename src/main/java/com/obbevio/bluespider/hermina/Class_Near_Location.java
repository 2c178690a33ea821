/*
 * Shows the branches near the device in a list. onCreate checks that GPS is present and on, asks
 * for fine location permission and location settings through Google Play services, reads a
 * position from GPSTracker, shows a non-cancelable progress dialog and calls GetDataMaster.
 * GetDataMaster posts the encrypted coordinates and user details with Volley, strips the XML
 * wrapper from the reply, decrypts it and turns the JSON array into DummyItem rows for the
 * Rva_Contact_Location adapter. The requestQueue field is shared state: exit paths stop and null
 * it, and onResume treats a null queue with the dialog still up as a load to repeat.
 */
package com.obbevio.bluespider.hermina;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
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
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class Class_Near_Location extends AppCompatActivity
{
    /**
     * Stays 0 when GPSTracker cannot get a location, so the server then receives the text "0.0"
     * for both coordinates.
     */
    double latitude              = 0;
    double longitude             = 0;
    /**
     * Replaced by a fresh list on each successful load, together with a new adapter built over it.
     */
    List<DummyItem> adapterData;
    /**
     * Created and shown in onCreate before the first load; while it is showing and requestQueue is
     * null, onResume treats the load as unfinished and asks again.
     */
    SweetAlertDialog progressDialog;
    Rva_Contact_Location recyclerViewAdapter;
    RecyclerView recyclerView;
    /**
     * Non-null only while a load is in flight; each completion, failure, pause and destroy path
     * stops it and sets it back to null, and GetDataMaster and onResume branch on that null.
     */
    RequestQueue requestQueue;
    /**
     * Request code passed with both fine location permission requests.
     */
    private static final int ACCESS_FINE_LOCATION_INTENT_ID = 3;
    GoogleApiClient               googleApiClient;
    ImageView emptyView;
    Snackbar snackbar;
    private CoordinatorLayout     coordinatorLayout;

    /**
     * Any exception from MCrypt yields an empty string rather than propagating, so a reply that
     * fails to decrypt reaches the JSON parser as "" and ends in the "Load Data Failed" message.
     */
    final String Decrypt(String stringToDecrypt)
    {
        String decryptedString = "";

        //Decrypt
        MCrypt mcrypt = new MCrypt();
        try
        {
            decryptedString       = mcrypt.decrypt(stringToDecrypt).trim();

        }
        catch (Exception e)
        {
            decryptedString = "";
        }
        return decryptedString;
    }

    /**
     * Mirrors Decrypt: a failure gives an empty string, so that parameter is posted empty instead
     * of aborting the request.
     */
    final String Encrypt(String stringToEncrypt)
    {
        String encryptedString = "";

        //Encrypt
        MCrypt mcrypt = new MCrypt();
        try
        {
            encryptedString       = mcrypt.encrypt(stringToEncrypt).trim();
        }
        catch (Exception e)
        {
            encryptedString = "";
        }
        return encryptedString;
    }

    /**
     * Only called with requestQueue null (from onCreate and onResume). The response, error and
     * parameter callbacks below all run later on Volley's schedule, and each result path shuts the
     * queue down and dismisses the dialog, so the screen never stays on the spinner after a reply.
     */
    private void GetDataMaster()
    {
        MyApplication.getInstance().getPrefManager().addPage();

        //Load Master
        final List<DummyItem> items = new ArrayList<DummyItem>();

        // The server answers with the payload wrapped in an XML string element, which onResponse
        // removes before decrypting.
        String url    = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                //Remove Tag
                response = response.trim();
                // The wrapper is removed by exact text match, including the CRLF after the
                // declaration; a reply with different spacing keeps its tags, fails JSON parsing
                // and shows "Load Data Failed".
                response = response.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
                response = response.replace("</string>", "");

                response = Decrypt(response).trim();

                try
                {
                    JSONArray jaData = new JSONArray(response);

                    // An empty array is a normal reply: no adapter is set and the empty image is
                    // shown instead of an error.
                    if (jaData.length() == 0)
                    {
                        //Stop Load Master
                        if (requestQueue != null)
                        {
                            // Inside the listener, this is the anonymous listener, not the
                            // activity tag; what ends the load is stop() and the null assignment,
                            // which also tells onResume the request is no longer pending.
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        //Empty View
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        String num = "";
                        String bc = "";
                        String c = "";
                        String a1 = "";
                        String a2 = "";
                        String a3 = "";
                        String cd = "";
                        String tlp = "";
                        String fax = "";
                        String lt = "";
                        String lg = "";
                        String ifile = "";
                        String ifile2 = "";

                        //Parse Data
                        for(int i=0; i<jaData.length(); i++)
                        {
                            // getString throws JSONException for any missing key, so one
                            // incomplete row sends control to the catch below and no list is shown
                            // at all, not a partial one.
                            JSONObject objData = jaData.getJSONObject(i);

                            num = objData.getString("NO");
                            bc = objData.getString("branch_code");
                            c = objData.getString("branch_name");
                            a1 = objData.getString("address1");
                            a2 = objData.getString("address2");
                            a3 = objData.getString("address3");
                            cd = objData.getString("kodepos");
                            tlp = objData.getString("tlpn");
                            fax = objData.getString("fax");
                            lt = objData.getString("lat");
                            lg = objData.getString("lng");
                            ifile = objData.getString("photo");
                            ifile2 = objData.getString("photo2");

                            items.add(new DummyItem(num, bc, c, a1, a2, a3, cd, tlp, fax, lt, lg, ifile, ifile2));
                        }

                        adapterData = items;

                        // The adapter receives the RecyclerView as well, so it is rebuilt for each
                        // load rather than updated in place.
                        recyclerViewAdapter = new Rva_Contact_Location(Class_Near_Location.this, adapterData, recyclerView);
                        recyclerView.setAdapter(recyclerViewAdapter);

                        //Stop Load Master
                        if (requestQueue != null)
                        {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
                catch (JSONException e)
                {
                    //Stop Load Master
                    if (requestQueue != null)
                    {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Reached for malformed JSON and also for a reply that failed to decrypt,
                    // since Decrypt then returned an empty string.
                    SnackbarMessage("Load Data Failed");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //Stop Load Master
                if (requestQueue != null)
                {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Covers network failures, HTTP errors and the 20 second timeout, as Volley
                // reports all of these here.
                SnackbarMessage("Connection Error");
            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the POST body, so the coordinates read at
                // that moment are sent, not those at construction time.
                Map<String, String> params = new HashMap<String, String>();

                params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
                params.put("pmethod", Encrypt("near_contact_location"));
                // Without a stored user, email and FCM id are sent as plain empty strings, not
                // encrypted ones.
                if(MyApplication.getInstance().getPrefManager().getUser() == null)
                {
                    params.put("pemail", "");
                    params.put("pgcm_id", "");
                }
                else
                {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("pgcm_id", Encrypt(MyApplication.getInstance().getPrefManager().getfcm()));
                }
                params.put("pdevice", Encrypt("android"));
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", "");
                params.put("pwhere2", "");
                // Example: a latitude of -6.2 becomes String.valueOf(-6.2) = "-6.2" and is then
                // encrypted.
                params.put("pwhere3", Encrypt(String.valueOf(latitude)));
                params.put("pwhere4", Encrypt(String.valueOf(longitude)));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");

                return params;
            }
        };

        //Set Timeout
        strRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                                                                                                        0,
                                                                                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with the activity so cancelAll(this) in onBackPressed, onPause and onDestroy
        // matches it.
        strRequest.setTag(this);

        // A new queue is made for each load; if one is still present, the call only tears it down
        // and sends nothing, leaving the next load to onResume.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strRequest);
        }
        else
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Needs coordinatorLayout set first, which onCreate does before any call. The snackbar is kept
     * in a field so the X action can dismiss the exact instance it belongs to.
     */
    final void SnackbarMessage(String strMessage)
    {
        snackbar = Snackbar.make(coordinatorLayout, strMessage, Snackbar.LENGTH_LONG)
                           .setAction("X", new View.OnClickListener()
                           {
                                @Override
                                public void onClick(View view)
                                {
                                    snackbar.dismiss();
                                }
                            });

        // Changing action button text color
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Before API 23 permissions are granted at install, so the settings check runs directly; on 23
     * and later it runs only once the permission is already held.
     */
    private void checkPermissions()
    {
        if(Build.VERSION.SDK_INT >=23)
        {
            if(ContextCompat.checkSelfPermission(Class_Near_Location.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                requestLocationPermission();
            }
            else
            {
                showSettingDialog();
            }
        }
        else
        {
            showSettingDialog();
        }
    }

    /**
     * Used from onCreate when the device has GPS but the provider is off; the client must exist
     * before permission and settings checks run.
     */
    private void enableLoc()
    {
        initGoogleAPIClient();
        checkPermissions();
    }

    /**
     * Reports a GPS receiver only when the location service and its provider list both exist and
     * the list includes the GPS provider; either null gives false.
     */
    private boolean hasGPSDevice(Context context)
    {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mgr == null)
            return false;

        final List<String> providers = mgr.getAllProviders();

        if (providers == null)
            return false;

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds and connects at most once per activity; later calls keep the existing client.
     */
    private void initGoogleAPIClient()
    {
        if (googleApiClient == null)
        {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                                                                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                                                                                        {
                                                                                            @Override
                                                                                            public void onConnected(Bundle bundle)
                                                                                            {
                                                                                            }

                                                                                            @Override
                                                                                            public void onConnectionSuspended(int i)
                                                                                            {
                                                                                                // A suspended connection is reconnected right away
                                                                                                // on the same client.
                                                                                                googleApiClient.connect();
                                                                                            }
                                                                                        })
                                                                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
                                                                                            {
                                                                                                @Override
                                                                                                public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
                                                                                                {
                                                                                                    new StringBuilder("Location error ").append(connectionResult.getErrorCode());
                                                                                                }
                                                                                            })
                                                                .build();
            googleApiClient.connect();
        }
    }

    private void requestLocationPermission()
    {
        // Both outcomes of the rationale check make the same request, so the system dialog appears
        // either way with request code 3.
        if(ActivityCompat.shouldShowRequestPermissionRationale(Class_Near_Location.this, android.Manifest.permission.ACCESS_FINE_LOCATION))
        {
            ActivityCompat.requestPermissions(Class_Near_Location.this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_INTENT_ID);
        }
        else
        {
            ActivityCompat.requestPermissions(Class_Near_Location.this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_INTENT_ID);
        }
    }

    /**
     * Checks the device settings against a high accuracy request asking for updates every 30 s
     * (30000 ms), never faster than 5 s; only the check is made here, no updates are started.
     */
    private void showSettingDialog()
    {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);//Setting priotity of Location request to high accuracy
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);//5 sec Time interval for location update

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);//this is the key ingredient to show dialog always when GPS is off

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
        {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try
                {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize location requests here.

                    new StringBuilder("GPS is Enabled in your device").append(response.toString());
                }
                catch (ApiException exception)
                {
                    // Only RESOLUTION_REQUIRED is acted on, by opening the system dialog with
                    // request code 199; other status codes, such as settings that cannot be
                    // changed, leave the screen as it is.
                    switch (exception.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try
                            {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(Class_Near_Location.this,199);
                            }
                            catch (IntentSender.SendIntentException e)
                            {

                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // clearPage is called on every way out of this screen (back and pause) and also
        // on create. Only GetDataMaster calls addPage.
        MyApplication.getInstance().getPrefManager().clearPage();

        //Stop Load Master
        if (requestQueue != null)
            requestQueue.cancelAll(this);

        // The queue is only cancelled here; finish then leads to onPause and onDestroy, which stop
        // it and set it to null.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // coordinatorLayout must be looked up right after the layout is set, because the GPS
        // checks below may already show a snackbar.
        setContentView(R.layout.activity_class__near__location);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        LocationManager locationmanager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Three cases: no GPS receiver shows "GPS not Supported" and finishes; a receiver with the
        // provider off goes through enableLoc; GPS on only needs the permission check on API 23
        // and later, with no settings dialog.
        if (!locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !hasGPSDevice(this))
        {
            //Check GPS Device
            if(!hasGPSDevice(this))
            {
                SnackbarMessage("GPS not Supported");
                finish();
            }

            //Check GPS
            if(!locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                if(hasGPSDevice(this))
                    enableLoc();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 23)
            {
                initGoogleAPIClient();
                //Check Permission
                if(ContextCompat.checkSelfPermission(Class_Near_Location.this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    requestLocationPermission();
                }
            }
        }

        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null)
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                                                 {
                                                     @Override
                                                     public void onClick(View v)
                                                     {
                                                        onBackPressed();
                                                     }
                                                 });
        }

        MyApplication.getInstance().getPrefManager().clearPage();

        //Empty View
        emptyView = (ImageView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.frl_rv);
        recyclerView.setLayoutManager(layoutManager);

        //Get Location
        GPSTracker gps = new GPSTracker(this);

        // When no location is available the coordinates stay 0, and the load still runs with them.
        if(gps.canGetLocation())
        {
            latitude=gps.getLatitude();
            longitude=gps.getLongitude();
        }

        progressDialog = new SweetAlertDialog(Class_Near_Location.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        progressDialog.setTitleText(getString(R.string.progress_dialog_txt));
        progressDialog.setContentText(getString(R.string.progress_dialog_msg));
        // Not cancelable, so the user leaves only through back or the toolbar arrow, both of which
        // run onBackPressed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Leaves requestQueue non-null, so the onResume that follows onCreate does not start a
        // second load.
        GetDataMaster();
    }

    /**
     * Ensures no response arrives after the activity is gone and the dialog window is not leaked.
     */
    @Override
    protected void onDestroy()
    {
        //Stop Load Master
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        MyApplication.getInstance().getPrefManager().clearPage();

        //Stop Load Master
        if (requestQueue != null)
        {
            // Dropping the queue on every pause means a response still pending is not delivered
            // after the user leaves; onResume asks again while the dialog is still up.
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }

        // The dialog stays up on a plain pause so onResume can see the load as unfinished; only a
        // finishing activity dismisses it here.
        if (this.isFinishing())
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // After a successful load or an error the dialog has been dismissed, so returning to the
        // screen does not reload.
        super.onResume();

        // The nearest branches that a pause cancelled, the dialog still up, are asked for again.
        if (progressDialog != null && progressDialog.isShowing() && requestQueue == null)
        {
            GetDataMaster();
        }
    }
}
