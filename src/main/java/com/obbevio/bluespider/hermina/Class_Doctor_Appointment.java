/*
 * Shows a screen where the user picks a polyclinic from a spinner and then opens the doctor list
 * for it. onCreate wires the views, starts a single POST for the polyclinic list, and sets a
 * selection listener. The reply is unwrapped from its XML envelope, decrypted and parsed into
 * jArray. Each entry's name goes into the poliklinik list behind the spinner. Picking an item
 * reads the matching id from jArray by position. The search button writes the chosen id and name
 * to the preference manager and starts Class_List_Doctor. requestQueue is created per load and
 * dropped on response, error, back, pause and destroy.
 */
package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Doctor_Appointment  extends AppCompatActivity {
    /**
     * Non-null only while a load is pending; GetDataMaster treats a non-null queue as a load
     * already in flight.
     */
    RequestQueue requestQueue;
    Spinner policlinicSpinner;
    Snackbar snackbar;
    String selectedPoliklinikId;
    /**
     * Parsed server reply, kept so the selection listener can map a spinner position back to its
     * JSON entry.
     */
    JSONArray jArray;
    private CoordinatorLayout coordinatorLayout;
    private TextView tv_policlinic;
    private Button btnSearchDoctor;
    /**
     * Spinner data, built in jArray order so index i here names entry i of jArray.
     */
    ArrayList<String> poliklinik;

    /**
     * Returns the decrypted, trimmed text, or "" if MCrypt throws for any reason, so callers never
     * see an exception.
     */
    final String Decrypt(String EncryptedText) {
        MCrypt TempMcrypt = new MCrypt();
        String StrResult;
        try {
            StrResult = TempMcrypt.decrypt(EncryptedText).trim();
        }catch (Exception ignored) {
            StrResult = "";
        }
        return StrResult;
    }

    /**
     * Mirror of Decrypt: any failure yields "" rather than an exception.
     */
    final String Encrypt(String PlainText) {
        MCrypt TempMcrypt = new MCrypt();
        String StrEncrypted;
        try {
            StrEncrypted = TempMcrypt.encrypt(PlainText).trim();
        }catch (Exception ignored) {
            StrEncrypted = "";
        }
        return StrEncrypted;
    }

    /**
     * Sends only when no queue exists; if one is already present, the pending work is cancelled
     * and nothing is sent.
     */
    private void GetDataMaster()
    {
        String requestURL = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        String StrReply;
                        StrReply = response.trim();
                        // The body arrives wrapped in an XML string element; the prefix and
                        // closing tag are stripped so only the encrypted payload reaches Decrypt.
                        StrReply = StrReply.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
                        StrReply = StrReply.replace("</string>", "");
                        // If decryption fails this is "", and new JSONArray("") throws, which ends
                        // in the "Load Data Failed" message.
                        StrReply = Decrypt(StrReply).trim();
                        try
                        {
                            // Each element must hold a "poliklinikname" string; a missing key
                            // throws JSONException and aborts the whole list.
                            jArray = new JSONArray(StrReply);
                            JSONObject json_obj;
                            for (int i=0; i < jArray.length(); i++)
                            {
                                json_obj = jArray.getJSONObject(i);
                                poliklinik.add(json_obj.getString("poliklinikname"));
                            }

                            // Overrides the drop-down rows so long polyclinic names can wrap over
                            // several lines.
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(Class_Doctor_Appointment.this, R.layout.spinner_item, android.R.id.text1, poliklinik)
                            {
                                @Override
                                public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent)
                                {
                                    View mView = super.getDropDownView(position, convertView, parent);
                                    // The single-line change is posted so it runs after the row is
                                    // handed back to the spinner, not during getDropDownView.
                                    mView.post(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            TextView tv = (TextView) mView.findViewById(android.R.id.text1);
                                            tv.setSingleLine(false);
                                        }});
                                    return mView;
                                }

                            };

                            /*
                             * Setting the ArrayAdapter data on the Spinner
                             */
                            policlinicSpinner.setAdapter(spinnerArrayAdapter);
                            // Success ends the load: the queue is dropped so a later GetDataMaster
                            // call creates a fresh one.
                            if (requestQueue != null)
                            {
                                requestQueue.cancelAll(this);
                                requestQueue = null;
                            }
                        }
                        catch (JSONException e)
                        {
                            if (requestQueue != null)
                            {
                                requestQueue.cancelAll(this);
                                requestQueue = null;
                            }
                            SnackbarMessage("Load Data Failed");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure or timeout ends the load the same way as success,
                        // then tells the user.
                        if (requestQueue != null)
                        {
                            requestQueue.cancelAll(this);
                            requestQueue = null;
                        }
                        SnackbarMessage("Connection Error");
                    }
                }
        )
        {
            @Override
            protected final Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                // Every non-empty value is encrypted with the same MCrypt as the reply.
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("poliklinik"));

                // With no stored user, email and FCM id are sent as plain empty strings instead of
                // encrypted values.
                if( MyApplication.getInstance().getPrefManager().getUser() == null)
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
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
                params.put("pwhere2", Encrypt(MyApplication.getInstance().getPrefManager().getWhere3()));
                params.put("pwhere3", "");
                params.put("pwhere4", "");
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }
        };

        // set 0 for the number of retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20L), 0, 1f));
        // Volley.newRequestQueue starts a new queue; the 20 s timeout above is 20000 ms with no
        // retries, so a slow server fails once and reports "Connection Error".
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        else
        {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
    }

    /**
     * The Snackbar is kept in a field so its "X" action can dismiss that same bar.
     */
    final void SnackbarMessage(String Message)
    {
        snackbar = Snackbar.make(coordinatorLayout, Message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();

                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Doctor_Appointment.this ,R.color.colorPrimary));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(Class_Doctor_Appointment.this, R.color.darkgray));
        snackbar.show();
    }

    /**
     * Cancels any pending load before finishing.
     */
    @Override
    public void onBackPressed()
    {
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appointment);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        poliklinik = new ArrayList<>();
        tv_policlinic = (TextView) findViewById(R.id.tv_policlinic);
        policlinicSpinner = (Spinner) findViewById(R.id.policlinic_spinner);
        btnSearchDoctor = (Button) findViewById(R.id.search_doctor);
        btnSearchDoctor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Nothing happens until the adapter has loaded and an item is selected.
                if(policlinicSpinner.getSelectedItem() != null)
                {
                    // where1, pref1 and where3 are written back with their current values; where2
                    // and pref2 receive the chosen id and name.
                    MyApplication.getInstance().getPrefManager().addWhere1(MyApplication.getInstance().getPrefManager().getWhere1());
                    MyApplication.getInstance().getPrefManager().addPref1(MyApplication.getInstance().getPrefManager().getPref1());
                    MyApplication.getInstance().getPrefManager().addWhere2(selectedPoliklinikId);
                    MyApplication.getInstance().getPrefManager().addPref2(policlinicSpinner.getSelectedItem().toString());
                    MyApplication.getInstance().getPrefManager().addWhere3(MyApplication.getInstance().getPrefManager().getWhere3());
                    Intent intent = new Intent(Class_Doctor_Appointment.this, Class_List_Doctor.class);
                    startActivity(intent);
                }
            }
        });

        GetDataMaster();

        // Position indexes jArray directly, relying on the spinner list having been built from
        // jArray in the same order.
        policlinicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                JSONObject json_obj;

                try
                {
                    json_obj = jArray.getJSONObject(position);
                    selectedPoliklinikId = json_obj.getString("poliklinikid");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }


    @Override
    protected void onDestroy()
    {
        // Page state in the preferences is cleared in onPause, before the screen under this one
        // comes back: clearing it here would reset that screen's list.
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every pause, including when this screen opens the doctor list, so page state is
     * cleared then and any pending load is cancelled.
     */
    @Override
    protected void onPause()
    {
        MyApplication.getInstance().getPrefManager().clearPage();
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue = null;
        }
        super.onPause();
    }
}
