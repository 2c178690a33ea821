/*
 * Shows a paged list of past appointments summarised per branch, fetched from the server's
 * Get_Master_Data endpoint. onCreateView calls clearPage2 on the preference manager and finds the
 * views. onActivityCreated then shows a blocking progress dialog and makes the first GetDataMaster
 * call. Each call sends encrypted form fields, strips the XML envelope from the reply, decrypts it
 * and parses a JSON array. Page "1" builds a fresh adapter, later pages replace the null loading
 * row with new rows, and the load-more listener schedules the next call through the handler.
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
import com.obbevio.bluespider.hermina.adapter.Rva_Appointment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Frag_AppointmentPast extends Fragment
{
    /**
     * Rows backing the adapter, null until a first page is built; a null entry at the end marks a
     * load-more waiting for its page.
     */
    List<Rva_Appointment.DummyItem> adapterData;
    /**
     * Volley queue for the current request, created in GetDataMaster and set back to null by every
     * response, error and lifecycle exit; that null is what lets the next GetDataMaster call
     * actually send.
     */
    RequestQueue requestQueue;
    /**
     * Progress dialog opened in onActivityCreated; every response path and lifecycle exit
     * dismisses it if still showing.
     */
    SweetAlertDialog loadingDialog;
    Rva_Appointment rva_appointment;
    /**
     * Set in onAttach and used for the queue, layout manager, dialog and colours, so none of those
     * may be built before attach.
     */
    protected Context context;
    private CoordinatorLayout coordinatorLayout;
    ImageView emptyView;
    RecyclerView recyclerView;
    /**
     * Created in onActivityCreated and used only for the delayed load-more call, which
     * onDestroyView cancels through it.
     */
    Handler handler;
    Snackbar snackbar;
    /**
     * True until any row has arrived; only while it is true may an empty page show the empty
     * image, so an empty later page keeps the existing rows visible.
     */
    Boolean awaitingFirstData = true;

    /**
     * Returns the MCrypt decryption of s, trimmed, or an empty string if decryption throws; the
     * empty result then fails JSON parsing in GetDataMaster and ends in the "Load Data Failed"
     * path.
     */
    final String Decrypt(String s)
    {
        MCrypt mcrypt = new MCrypt();
        String sDecrypt = "";

        try
        {
            sDecrypt = mcrypt.decrypt(s).trim();
        }
        catch (Exception ex)
        {
        }

        return sDecrypt;
    }

    /**
     * Mirror of Decrypt: returns the trimmed MCrypt encryption, or an empty string if encryption
     * throws, so that field is sent empty.
     */
    final String Encrypt(String s)
    {
        MCrypt mcrypt = new MCrypt();
        String sEncrypt = "";

        try
        {
            sEncrypt = mcrypt.encrypt(s).trim();
        }
        catch (Exception ex)
        {
        }

        return sEncrypt;
    }

    /**
     * Sends one page request and applies its reply; the same method serves the first load from
     * onActivityCreated and every delayed load-more.
     */
    final void GetDataMaster()
    {
        // Runs before the request is built; getParams reads getPage2 when Volley builds the body,
        // and the response handler reads it again to choose first-page or later-page handling.
        MyApplication.getInstance().getPrefManager().addPage2();
        // Collects rows for a first page only; later pages append straight to adapterData.
        final List listObject = new ArrayList();
        String url = CommonUtil.SERVER_IP + "/Get_Master_Data";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // A reply that arrives after the fragment is detached touches no views and only
                // releases the queue and dialog in the else branch.
                if(Frag_AppointmentPast.this.isAdded())
                {
                    // The payload comes wrapped in an XML string element; removing the exact
                    // declaration, including its \r\n, and the closing tag leaves the encrypted
                    // text.
                    String getData = response.trim()
                            .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "")
                            .replace("</string>", "");

                    String getDecrypt = Decrypt(getData).trim();

                    try
                    {
                        String status = "";
                        // Users whose level equals "dokter" get rows labelled "pasien pas", all
                        // others "doctor pas"; the label goes to each row as its last argument.
                        if(MyApplication.getInstance().getPrefManager().getUser().getUserLevel().equals("dokter"))
                        {
                            status = "pasien pas";
                        }
                        else
                        {
                            status = "doctor pas";
                        }
                        // A reply that is not a JSON array, including the empty string Decrypt
                        // returns on failure, throws here and goes to the catch block.
                        JSONArray arrayJsonAppointment = new JSONArray(getDecrypt);

                        // An empty page adds no row, shows the empty image if no row ever came,
                        // drops the loading row of a load-more, and releases the queue and the
                        // dialog.
                        if(arrayJsonAppointment.length() == 0)
                        {
                            if (awaitingFirstData) emptyView.setVisibility(View.VISIBLE);
                            if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null)
                            {
                                adapterData.remove(adapterData.size() - 1);
                                rva_appointment.notifyItemRemoved(adapterData.size());
                            }
                            if(requestQueue != null)
                            {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if(loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                            return;
                        }
                        else if(MyApplication.getInstance().getPrefManager().getPage2() != null)
                        {
                            // Page "1" replaces the whole list and adapter, so rows shown before
                            // are discarded.
                            if(MyApplication.getInstance().getPrefManager().getPage2().equals("1"))
                            {
                                for(int i = 0; i < arrayJsonAppointment.length(); i++)
                                {
                                    // Done per row, so any page with at least one row hides the
                                    // empty image and ends the waiting state.
                                    emptyView.setVisibility(View.GONE);
                                    awaitingFirstData = false;
                                    JSONObject jsonObject = arrayJsonAppointment.getJSONObject(i);
                                    // Reads NO, BRANCH_CODE, BRANCH_NAME and TOTAL_APP with
                                    // getString, so a row missing any key throws JSONException and
                                    // the whole page fails into the catch block.
                                    listObject.add(new Rva_Appointment.DummyItem(
                                            jsonObject.getString("NO"),
                                            jsonObject.getString("BRANCH_CODE"),
                                            jsonObject.getString("BRANCH_NAME"),
                                            jsonObject.getString("TOTAL_APP"),
                                            "appointment pas detail",
                                            status));
                                }
                                if (arrayJsonAppointment.length() == 0 && awaitingFirstData )
                                {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // adapterData and the new adapter both start from this list; later
                                // pages add to adapterData and notify the adapter position by
                                // position.
                                adapterData = listObject;
                                rva_appointment = new Rva_Appointment(context, adapterData, recyclerView);
                                recyclerView.setAdapter(rva_appointment);

                                // Registered on each new adapter; every trigger appends the
                                // placeholder row and, 2000 ms later, calls GetDataMaster for the
                                // next page.
                                rva_appointment.setOnLoadMoreListener(new Rva_Appointment.OnLoadMoreListener()
                                {
                                    @Override
                                    public void onLoadMore()
                                    {
                                        // null item acts as the loading placeholder until the next page arrives
                                        adapterData.add(null);
                                        rva_appointment.notifyItemInserted(adapterData.size() - 1);

                                        // Posted through the fragment's handler so that
                                        // onDestroyView can drop a pending call with
                                        // removeCallbacksAndMessages.
                                        handler.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                GetDataMaster();
                                            }
                                        }, 2000);
                                        System.out.println("load");
                                    }
                                });

                                // Nulling the queue here is what lets the delayed GetDataMaster
                                // create a fresh queue instead of taking its else branch, which
                                // sends nothing.
                                if(requestQueue != null)
                                {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if(loadingDialog != null && loadingDialog.isShowing())
                                {
                                    loadingDialog.dismiss();
                                }
                            }
                            else if(adapterData != null)
                            {
                                // The last row is the null placeholder from onLoadMore. Example:
                                // 10 rows plus placeholder is 11 entries; index 10 is removed and
                                // notifyItemRemoved(10) runs on the new size 10, then new rows
                                // land at 10, 11 and so on.
                                adapterData.remove(adapterData.size() - 1);
                                rva_appointment.notifyItemRemoved(adapterData.size());

                                for(int i = 0; i < arrayJsonAppointment.length(); i++)
                                {
                                    emptyView.setVisibility(View.GONE);
                                    awaitingFirstData = false;
                                    JSONObject jsonObject = arrayJsonAppointment.getJSONObject(i);
                                    adapterData.add(new Rva_Appointment.DummyItem(
                                            jsonObject.getString("NO"),
                                            jsonObject.getString("BRANCH_CODE"),
                                            jsonObject.getString("BRANCH_NAME"),
                                            jsonObject.getString("TOTAL_APP"),
                                            "appointment pas detail",
                                            status));
                                    // Notifies each appended position as it is added; continuing
                                    // the example, rows go in at 10, 11 and onward, one insert
                                    // notice each.
                                    rva_appointment.notifyItemInserted(adapterData.size() - 1);
                                }
                                if (arrayJsonAppointment.length() == 0 && awaitingFirstData )
                                {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // Called once per later page, after all its rows and their notices
                                // are in place.
                                rva_appointment.setLoaded();

                                if(requestQueue != null)
                                {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if(loadingDialog != null && loadingDialog.isShowing())
                                {
                                    loadingDialog.dismiss();
                                }
                            }

                            // Repeats the release of the inner branches; the null check and
                            // isShowing check make a second run do nothing.
                            if(requestQueue != null)
                            {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if(loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                        }

                        // Final release for every successful parse, including the branch where
                        // getPage2 was null and no rows were added.
                        if(requestQueue != null)
                        {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if(loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                    }
                    catch (JSONException e)
                    {
                        // On a parse failure the last row is removed only if it really is the null
                        // placeholder, so a failed load-more leaves the earlier rows as they were.
                        if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null)
                        {
                            adapterData.remove(adapterData.size() - 1);
                            rva_appointment.notifyItemRemoved(adapterData.size());
                        }
                        if(requestQueue != null)
                        {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if(loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        SnackbarMessage("Load Data Failed");
                    }
                }
                else
                {
                    // Detached fragment: no view work, only releasing the queue and dismissing the
                    // dialog.
                    if(requestQueue != null)
                    {
                        requestQueue.cancelAll(this);
                        requestQueue.stop();
                        requestQueue = null;
                    }
                    if(loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Called for network failures and for the 20 s timeout set below; it does the same
                // placeholder cleanup as a parse failure but reports "Connection Error".
                if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null)
                {
                    adapterData.remove(adapterData.size() - 1);
                    rva_appointment.notifyItemRemoved(adapterData.size());
                }
                if(requestQueue != null)
                {
                    requestQueue.cancelAll(this);
                    requestQueue.stop();
                    requestQueue = null;
                }
                if(loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                SnackbarMessage("Connection Error");
            }
        }){

            @Override
            protected Map<String, String> getParams()
            {
                // Form body sent with the POST. Values pass through Encrypt except pgcm_id, sent
                // as getfcm returns it, and the empty pwhere fields. pwhere3 carries the page
                // value and pwhere4 the getCountPage2 value.
                Map<String, String> params = new HashMap<>();

                params.put("KEY", Encrypt("YOUR_MASTER_KEY"));
                params.put("pmethod", Encrypt("appointment pas branch"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2", "");
                params.put("pwhere3", Encrypt(MyApplication.getInstance().getPrefManager().getPage2()));
                params.put("pwhere4", Encrypt(MyApplication.getInstance().getPrefManager().getCountPage2()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");

                return params;
            }
        };

        // 20 seconds is 20000 ms; with 0 retries there is a single attempt, and a timeout reaches
        // onErrorResponse.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // A call made while a queue is still held sends nothing: it stops and drops that queue, so
        // only a later call sends a request.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(strReq);
        }
        else
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Shows a long snackbar on the coordinator layout with an "X" action. It is stored in the
     * field so the click listener can dismiss it, and it needs context set by onAttach for its
     * colours.
     */
    final void SnackbarMessage(String sMessage)
    {
        snackbar = Snackbar.make(coordinatorLayout, sMessage, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorDefaultIcons));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDefaultLight));
        snackbar.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView already exists when its layout manager is set
        // here.
        handler = new Handler();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorDefaultLight));
        loadingDialog.setTitleText(getString(R.string.dialog_title_loading));
        loadingDialog.setContentText(getString(R.string.dialog_message_loading));
        // Not cancelable, so the list stays blocked until a response, an error or a lifecycle exit
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The first request is made only after the dialog is showing, so every response path has a
        // dialog to dismiss.
        GetDataMaster();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // clearPage2 runs each time the view is built, before onActivityCreated's GetDataMaster
        // calls addPage2.
        MyApplication.getInstance().getPrefManager().clearPage2();
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        emptyView = view.findViewById(R.id.empty_view_image_view_appointment);
        // Stays hidden until an empty page arrives while no row has yet been received.
        emptyView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerview_appointment);
        return view;
    }

    @Override
    public void onDestroy()
    {
        // The same release as the other exits; whichever exit runs first does the work and the
        // null checks make the later ones no-ops.
        recyclerView.setAdapter(null);
        if(requestQueue != null)
        {
            requestQueue.cancelAll(this);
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
    public void onDestroyView()
    {
        // Drops a pending load-more call so GetDataMaster does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        if(requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        // Detaches the adapter and repeats the queue and dialog release in case an earlier exit
        // did not run it.
        recyclerView.setAdapter(null);
        if(requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onStop()
    {
        // Stopping the queue here drops any reply still on its way, so the list is not updated
        // while the fragment is stopped.
        recyclerView.setAdapter(null);
        if(requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onStop();
    }
}
