/*
 * Shows the appointment slots for a doctor and shift held in the app's preference store. It loads
 * them with one encrypted POST, and the reply decides between a grid of slots and a dialog.
 * onCreate builds the views and a non-cancelable spinner, then GetDataMaster sends the request
 * through the Volley queue in requestQueue. The reply is stripped of its XML wrapper, decrypted,
 * parsed as a JSON array and turned into grid items or a status or booking message. requestQueue
 * is the shared state: every teardown stops it and sets it to null, and onResume reloads only
 * while it is null and the spinner still shows.
 */
package com.obbevio.bluespider.hermina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.adapter.Rva_Time_Appointment_Doctor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Class_Time_Appoinment_Doctor extends AppCompatActivity {

    /**
     * Null when no load is in flight; GetDataMaster creates it, and the reply handlers, back,
     * pause and destroy stop it and null it, which is the condition onResume checks before
     * reloading.
     */
    RequestQueue requestQueue;
    Rva_Time_Appointment_Doctor recyclerViewAdapter;
    /**
     * Set to the collected slot list after each parsed reply and nulled by the dialog branches;
     * the adapter is given this same list.
     */
    List<Rva_Time_Appointment_Doctor.DummyItem> adapterData;
    RecyclerView recyclerView;
    SweetAlertDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Kept in a field so the X action's click listener can reach the Snackbar it belongs to and
     * dismiss it.
     */
    Snackbar snackbar;
    ImageView emptyImage;
    /**
     * Starts true and turns false as soon as the reply holds any row; only an empty array leaves
     * it true, which is what shows the empty-state image.
     */
    Boolean status = true;

    /**
     * Sent locally by broadcastReceiver once a booking has been confirmed, for listeners outside
     * this activity.
     */
    public static final String ACTION_DOCTOR_APP = "doctor_appointment";
    /**
     * Sent locally by the booking dialog's Next button and received by this activity's own
     * broadcastReceiver.
     */
    public static final String ACTION_TIME_APP = "time_appointment";

    /**
     * Runs the cipher over a server reply and trims it; any exception is swallowed and yields an
     * empty string, which new JSONArray then rejects, so an undecryptable reply ends in the "Load
     * Data Failed" snackbar.
     */
    final String Decrypt(String encryptedValue) {
        String decryptedValue = "";
        MCrypt mcrypt = new MCrypt();
        try {
            decryptedValue = mcrypt.decrypt(encryptedValue).trim();
        } catch (Exception ignored) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts one request parameter and trims it; on any exception that parameter is sent as an
     * empty string instead of the request failing.
     */
    final String Encrypt(String valueToEnc) {
        MCrypt mcrypt = new MCrypt();
        String encryptedValue = "";
        try {
            encryptedValue = mcrypt.encrypt(valueToEnc).trim();
        } catch (Exception ignored) {
        }
        return encryptedValue;
    }

    /**
     * Sends only while requestQueue is null: it then builds a queue and adds the request, whereas
     * with a queue already present it cancels and stops that queue and sends nothing. addPage
     * marks the page first; leaving the screen undoes it with clearPage.
     */
    private void GetDataMaster() {

        MyApplication.getInstance().getPrefManager().addPage();

        // Collects one grid item per row whose STATUS_PRAKTEK matched none of the four handled
        // strings; rows that open a dialog add nothing here.
        final List listObject = new ArrayList<>();

        String url = CommonUtil.SERVER_IP + "/List_Appointment_REST_NEW4";
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
                    @Override
                    public void onResponse(String response) {

                        JSONArray list;
                        try {

                            // The reply arrives wrapped in an XML string element; removing the
                            // exact declaration-plus-opening-tag prefix, CRLF included, and the
                            // closing tag leaves only the encrypted payload.
                            response = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
                            // Decrypt returns an empty string on failure, so the JSONArray
                            // constructor below throws and control moves to the JSONException
                            // handler.
                            response = Decrypt(response).trim();
                            list = new JSONArray(response);

                            int outcome;

                            // Each row hides the empty-state image and clears status, so a reply
                            // made only of dialog rows does not show the empty image.
                            for (int i = 0; i < list.length(); ++i) {

                                emptyImage.setVisibility(View.GONE);
                                status = false;

                                JSONObject jsonObject = list.getJSONObject(i);

                                // Maps the four known practice states to outcome 0 to 3; any other
                                // value gives -1, meaning the row is an ordinary bookable slot.
                                switch (jsonObject.getString("STATUS_PRAKTEK")) {
                                    case "TIDAK PRAKTEK":
                                        outcome = 0;
                                        break;
                                    case "Close Appointment":
                                        outcome = 1;
                                        break;
                                    case "Already Appointment":
                                        outcome = 2;
                                        break;
                                    case "Auto Appointment":
                                        outcome = 3;
                                        break;
                                    default:
                                        outcome = -1;
                                        break;
                                }

                                // Outcomes 0, 1 and 2 share one shape and differ only in the
                                // message resource. Each drops the list, stops the queue and
                                // closes the spinner, then shows a message whose Close button
                                // clears the page and finishes.
                                if (outcome == 0) {
                                    adapterData = null;

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    new AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                            .setIcon(R.mipmap.ic_launcher_round)
                                            .setTitle(getString(R.string.notification))
                                            .setMessage(getString(R.string.notif_alr_not_practice))
                                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MyApplication.getInstance().getPrefManager().clearPage();
                                                    finish();
                                                }
                                            })
                                            .show();

                                    // Empties the grid for now; the code after the loop still
                                    // attaches an adapter built from listObject, which holds only
                                    // rows of other statuses.
                                    recyclerView.setAdapter(null);
                                } else if (outcome == 1) {
                                    adapterData = null;

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    new AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                            .setIcon(R.mipmap.ic_launcher_round)
                                            .setTitle(getString(R.string.notification))
                                            .setMessage(getString(R.string.notif_alr_close_appointment))
                                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MyApplication.getInstance().getPrefManager().clearPage();
                                                    finish();
                                                }
                                            })
                                            .show();

                                    recyclerView.setAdapter(null);
                                } else if (outcome == 2) {
                                    adapterData = null;

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    new AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                            .setIcon(R.mipmap.ic_launcher_round)
                                            .setTitle(getString(R.string.notification))
                                            .setMessage(getString(R.string.notif_already_appointment))
                                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MyApplication.getInstance().getPrefManager().clearPage();
                                                    finish();
                                                }
                                            })
                                            .show();

                                    recyclerView.setAdapter(null);
                                } else if (outcome == 3) {
                                    adapterData = null;

                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    if(!jsonObject.getString("result").equals("success")) {
                                        // Results starting with either of these prefixes get a
                                        // dialog that keeps the activity open: Ok just closes the
                                        // dialog, and Call opens the dialer with a fixed number.
                                        if (jsonObject.getString("result").startsWith("Nomor Rekam Medis Anda belum terdaftar") || jsonObject.getString("result").startsWith("MRID tidak terdaftar")) {
                                            AlertDialog dialog = new AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                                    .setIcon(R.mipmap.ic_launcher_round)
                                                    .setTitle(getString(R.string.notification))
                                                    .setMessage(jsonObject.getString("result").trim())
                                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // do nothing
                                                        }
                                                    })
                                                    .setNeutralButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // ACTION_DIAL only fills the dialer with the number;
                                                            // the user still has to place the call.
                                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                                            intent.setData(Uri.parse("tel:5550100"));
                                                            startActivity(intent);
                                                        }
                                                    })
                                                    .create();

                                            dialog.show();

                                            // getButton returns the neutral button only after the
                                            // dialog has been shown, so the recolouring has to
                                            // come after show().
                                            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                                            nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
                                        } else {
                                            // Any other failure text closes the activity when Ok
                                            // is pressed, after clearing the page.
                                            new android.app.AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                                    .setIcon(R.mipmap.ic_launcher_round)
                                                    .setTitle(getString(R.string.notification))
                                                    .setMessage(jsonObject.getString("result").trim())
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            MyApplication.getInstance().getPrefManager().clearPage();
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } else {
                                        final String bookingid = jsonObject.getString("Booking_").trim();
                                        final String timeselect = jsonObject.getString("TIME").trim();
                                        final String noreserve = jsonObject.getString("No_Urut").trim();

                                        try {
                                            // DATE_PRAKTEK and TIME are joined by a space, so they
                                            // must read yyyy-MM-dd and HH:mm; a mismatch throws
                                            // ParseException, caught below, and no summary dialog
                                            // appears.
                                            SimpleDateFormat fulldate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);

                                            long timeInMilliseconds = fulldate.parse(jsonObject.getString("DATE_PRAKTEK") + " " + jsonObject.getString("TIME").trim()).getTime();

                                            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.UK);

                                            String timeTaken = "";
                                            String fulltime = "";

                                            // The arrival time is the chosen time moved 30 minutes
                                            // earlier when getWhere11 equals the pref3 string, or
                                            // 60 minutes for pref4: TIME 09:30 gives 09:00 or
                                            // 08:30. Any other value leaves fulltime and timeTaken
                                            // empty, so the summary prints neither.
                                            if (MyApplication.getInstance().getPrefManager().getWhere11().equals(getString(R.string.pref3))) {
                                                Date date = new Date(timeInMilliseconds - (30 * 60 * 1000));

                                                fulltime = " (" + fulldate.format(date) + ")";

                                                timeTaken = "Jam Hadir   : " + sdfTime.format(date);
                                            } else if (MyApplication.getInstance().getPrefManager().getWhere11().equals(getString(R.string.pref4))) {
                                                Date date = new Date(timeInMilliseconds - (60 * 60 * 1000));

                                                fulltime = " (" + fulldate.format(date) + ")";

                                                timeTaken = "Jam Hadir   : " + sdfTime.format(date);
                                            }

                                            // HTML for toSpanned: each pair of br tags makes a
                                            // blank line, the font tag colours getWhere11 and the
                                            // arrival time red, and the remaining values come from
                                            // the preference store.
                                            String fixBookingPaid = "Booking Success" +
                                                    "<br/><br/>" + "<font color='red'>" +
                                                    MyApplication.getInstance().getPrefManager().getWhere11() +
                                                    fulltime +
                                                    "</font>" +
                                                    "<br/><br/>Booking ID  : " + bookingid +
                                                    "<br/><br/>Reservsi ID : " + noreserve +
                                                    "<br/><br/>Kliniko     : " + MyApplication.getInstance().getPrefManager().getPref1() +
                                                    "<br/><br/>Poliklinik  : " + MyApplication.getInstance().getPrefManager().getPref2() +
                                                    "<br/><br/>Dokter      : " + MyApplication.getInstance().getPrefManager().getWhere8() +
                                                    "<br/><br/>MR ID       : " + MyApplication.getInstance().getPrefManager().getpatient_mrid() +
                                                    "<br/><br/>Nama Pasien : " + MyApplication.getInstance().getPrefManager().getpatient_name() +
                                                    "<br/><br/>Tanggal     : " + MyApplication.getInstance().getPrefManager().getWhere6() +
                                                    "<br/><br/>Hari        : " + MyApplication.getInstance().getPrefManager().getWhere9() +
                                                    "<br/><br/>Jam Pilih   : " + timeselect +
                                                    "<br/><br/>" + timeTaken;

                                            View myView;
                                            myView = View.inflate(Class_Time_Appoinment_Doctor.this, R.layout.inflate_dialog, null);

                                            TextView textMessage = (TextView) myView.findViewById(R.id.sample);
                                            textMessage.setText(toSpanned(fixBookingPaid));
                                            // A monospace font lines up the colons of the
                                            // space-padded labels.
                                            textMessage.setTypeface(Typeface.MONOSPACE);
                                            textMessage.setPadding(40, 40, 40, 40);

                                            new android.app.AlertDialog.Builder(Class_Time_Appoinment_Doctor.this)
                                                    .setIcon(R.mipmap.ic_launcher_round)
                                                    .setTitle(getString(R.string.notification))
                                                    .setView(myView)
                                                    .setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
                                                        // Next does not finish the activity itself: it sends
                                                        // ACTION_TIME_APP, and broadcastReceiver finishes it
                                                        // on receipt.
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();

                                                            intent.setAction(ACTION_TIME_APP);

                                                            LocalBroadcastManager.getInstance(Class_Time_Appoinment_Doctor.this).
                                                                    sendBroadcast(intent);
                                                        }
                                                    })
                                                    .show();
                                        } catch (ParseException Ex) {
                                            // A parse failure ends here with nothing shown; the
                                            // spinner was already closed above.
                                            Ex.getMessage();
                                        }
                                    }

                                    recyclerView.setAdapter(null);
                                }  else {
                                    // Slot rows become grid items; getWhere5, getWhere8 and
                                    // getWhere9 are taken from the preference store rather than
                                    // the row, and two fields are left empty.
                                    listObject.add(
                                            new Rva_Time_Appointment_Doctor.DummyItem(
                                                    jsonObject.getString("No"),
                                                    jsonObject.getString("DATE_PRAKTEK"),
                                                    jsonObject.getString("BOOKING_TIME_APP"),
                                                    MyApplication.getInstance().getPrefManager().getWhere5(),
                                                    MyApplication.getInstance().getPrefManager().getWhere8(),
                                                    "",
                                                    MyApplication.getInstance().getPrefManager().getWhere9(),
                                                    jsonObject.getString("SHIFT_ID"),
                                                    "",
                                                    jsonObject.getString("MR_ID")
                                            ));
                                }
                            }

                            // Only an empty array with status still true shows the empty image,
                            // which onCreate hid.
                            if (list.length() == 0 && status) {
                                emptyImage.setVisibility(View.VISIBLE);
                            }

                            // Reached after every parsed reply, including ones that opened a
                            // dialog, so the grid ends up showing exactly the collected slot rows.
                            adapterData = listObject;

                            //create an adapter and supply the data to be displayed
                            recyclerViewAdapter = new Rva_Time_Appointment_Doctor(Class_Time_Appoinment_Doctor.this, adapterData, recyclerView);
                            //connect the adapter with the recycler view
                            recyclerView.setAdapter(recyclerViewAdapter);

                            // Teardown after a parsed reply: the queue is stopped and nulled and
                            // the spinner closed, so onResume does not reload.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            // Covers a failed decrypt (empty string), a reply that is not a JSON
                            // array, and a row missing a key read with getString; each gets the
                            // same teardown and snackbar.
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            SnackbarMessage("Load Data Failed");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors arrive here; with no retries configured, the first
                // failure gets the teardown and the "Connection Error" snackbar.
                if (requestQueue != null) {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                SnackbarMessage("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each value is encrypted except pgcm_id, which is sent as stored, and the three
                // user fields, which go as empty strings when no user is stored.
                Map<String, String> params = new HashMap<>();
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt(MyApplication.getInstance().getPrefManager().getMethod()));

                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    params.put("pemail", "");
                    params.put("ppayment", "");
                    params.put("pmr_id", "");
                } else {
                    params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                    params.put("ppayment", Encrypt(MyApplication.getInstance().getPrefManager().getpatient_payment()));
                    params.put("pmr_id", Encrypt(MyApplication.getInstance().getPrefManager().getpatient_mrid()));
                }

                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                // The selection sent to the server is read from getWhere1, getWhere2, getWhere5,
                // getWhere6 and getWhere7; getWhere6 is also printed in the booking summary.
                params.put("pbranch", Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                params.put("ppoliklinikID", Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
                params.put("pdokter_id", Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
                params.put("pschedule_date", Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
                params.put("pshift", Encrypt(MyApplication.getInstance().getPrefManager().getWhere7()));
                return params;
            }
        };

        // A 20-second timeout with zero retries, so a slow server reaches the error listener after
        // about 20 seconds instead of the request being resent.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with this activity, so that its cancelAll(this) on back, pause and destroy drops it.
        myReq.setTag(this);

        // A null queue means nothing is in flight, so a fresh queue is built and the request
        // added; the request is only sent on this branch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Class_Time_Appoinment_Doctor.this);
            requestQueue.add(myReq);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Needs coordinatorLayout from onCreate. The snackbar stays up for LENGTH_LONG unless X
     * dismisses it earlier, and its colours come from the app's colour resources.
     */
    final void SnackbarMessage(String message) {
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Time_Appoinment_Doctor.this, R.color.colorPrimary));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Time_Appoinment_Doctor.this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * From API 24 the flag-taking fromHtml is used with legacy mode, which separates block
     * elements the same way as the one-argument form used on older versions.
     */
    @SuppressWarnings("deprecation")
    static Spanned toSpanned(String strHtmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(strHtmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(strHtmlString);
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen: 5 dp at density 2.0 is
     * 10 px, and at density 1.5 the 7.5 px rounds to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Replaces the default back handling: clears the page marker, stops any load, closes the
     * spinner and finishes; the toolbar's navigation icon routes here too.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views the reply handlers touch (coordinatorLayout, emptyImage, recyclerView) and the
        // spinner must exist before GetDataMaster runs at the end.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_time__appoinment__doctor);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // clearPage runs here before GetDataMaster calls addPage. It runs again on back and pause.
        MyApplication.getInstance().getPrefManager().clearPage();

        emptyImage = findViewById(R.id.emptyImage);

        emptyImage.setVisibility(View.GONE);

        // Three columns; the spacing decoration below is given the same span count, and its column
        // arithmetic depends on the two matching.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Registered here and unregistered in onDestroy, so the booking dialog's broadcast reaches
        // this instance for its whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_TIME_APP));

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressDialog.setTitleText(getString(R.string.notification));
        progressDialog.setContentText(getString(R.string.notif_content_load));
        // Not cancelable, so it closes only through the reply handlers, back, pause while
        // finishing, or destroy.
        progressDialog.setCancelable(false);
        progressDialog.show();

        GetDataMaster();
    }

    //Grid Attribute
    private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing is in pixels. Each cell takes a share of the gap on its left and right so that
         * the gaps between neighbouring columns all come to spacing.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        private GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            // The column is the adapter position modulo spanCount, which holds only while every
            // item spans exactly one column.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, the outer margins and inner gaps all equal spacing. For
                // spanCount 3 and spacing 10, integer division gives left/right of 10/3, 7/6 and
                // 4/10, so the two inner gaps are 3+7 and 6+4, both 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so
                // consecutive rows are exactly spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer margins are 0. For 3 columns and spacing 10, left/right
                // are 0/7, 3/4 and 6/0, so the inner gaps are 7+3 and 4+6; rows after the first
                // get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any load and closes the spinner before the window goes, then unregisters the
        // receiver added in onCreate, before calling super.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clears the page marker and stops any load on every pause. The spinner is closed only
        // when finishing, so an ordinary pause leaves it up for onResume to find.
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause drops the load in flight, whose answer would close the spinner still shown: ask again.
        if (requestQueue == null && progressDialog != null && progressDialog.isShowing()) {
            GetDataMaster();
        }
    }

    /**
     * Receives ACTION_TIME_APP from the booking dialog's Next button, passes it on as
     * ACTION_DOCTOR_APP and finishes this activity.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent();

            i.setAction(ACTION_DOCTOR_APP);

            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            finish();
        }
    };
}
