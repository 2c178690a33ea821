/*
 * Shows the user's sent-message history as a paged list: each page is fetched by a POST whose
 * parameters are encrypted with MCrypt, and the reply is unwrapped from an XML string element,
 * decrypted and parsed as a JSON array of rows. onCreateView resets the stored page counter, and
 * onActivityCreated shows a blocking progress dialog and calls GetDataMaster. When the stored page
 * is "1" the rows build a fresh adapter with a load-more listener. That listener appends a null
 * placeholder row and calls GetDataMaster again two seconds later, and the later page replaces the
 * placeholder with its rows. The shared request queue and progress dialog are released by the
 * response, error and teardown paths, and failures drop any placeholder and show a Snackbar.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.obbevio.bluespider.hermina.MyApplication;
import com.obbevio.bluespider.hermina.R;
import com.obbevio.bluespider.hermina.adapter.Rva_Send_Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Frag_Send_MessageHistory extends Fragment {
    /**
     * Set in onAttach and used for the Volley queue, the dialog, the layout manager and colour
     * lookups, so all of these need the fragment to be attached first.
     */
    protected Context context;
    private CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    ImageView emptyImageView;
    Rva_Send_Message rva_send_message;
    Snackbar snackbar;
    RequestQueue requestQueue;
    /**
     * Created in onActivityCreated and used only to delay load-more fetches; onDestroyView clears
     * its pending callbacks.
     */
    Handler handler;
    /**
     * Rows shown by the adapter. While a follow-up page is loading, its last element is a null
     * placeholder that the response, catch and error paths remove again.
     */
    List<Rva_Send_Message.DummyItem> adapterData;
    /**
     * Starts TRUE and is set FALSE by the first row received, and nothing sets it back. The empty
     * image therefore appears only when an empty page arrives before any row: 0 rows on page 1
     * shows it, but 0 rows on page 3 after earlier rows leaves it hidden.
     */
    Boolean noDataFlag = Boolean.TRUE;
    SweetAlertDialog loadingDialog;

    /**
     * Public no-argument constructor that the framework uses when it recreates the fragment.
     */
    public Frag_Send_MessageHistory(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on each view creation, before the addPage call in GetDataMaster, so the page values
        // sent by getParams start over for every new view.
        MyApplication.getInstance().getPrefManager().clearPage();

        View view;
        view = inflater.inflate(R.layout.fragment_send_message_history, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.rootlayout);
        emptyImageView = (ImageView) view.findViewById(R.id.emptysend);
        // Hidden until a response shows that there are no rows.
        emptyImageView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvsendmessage);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created with no Looper argument, so it is bound to the thread running this callback,
        // which is the main thread; the delayed load-more therefore touches views on that thread.
        handler = new Handler();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        loadingDialog.setTitleText(getString(R.string.TitleLoading));
        loadingDialog.setContentText(getString(R.string.ConfirmLoading));
        loadingDialog.setCancelable(false);
        // Not cancelable, so the user waits until the response, error or a teardown callback
        // dismisses it.
        loadingDialog.show();

        GetDataMaster();
    }

    /**
     * Builds a new MCrypt for each value and trims the result. Any exception is swallowed and ""
     * is returned, so a failed encryption posts an empty parameter instead of stopping the
     * request.
     */
    final String Encrypt(String strToEncrypt) {
        String encrypted = "";
        MCrypt mcrypt = new MCrypt();
        try {
            encrypted = mcrypt.encrypt(strToEncrypt).trim();
        } catch (Exception e) {

        }
        return encrypted;
    }

    /**
     * Same pattern as Encrypt. A failed decryption yields "", which JSONArray then rejects with a
     * JSONException, so it ends in the "Load Data Failed" path.
     */
    final String Decrypt(String strEncrypted) {
        String decrypted = "";
        MCrypt mcrypt = new MCrypt();
        try {
            decrypted = mcrypt.decrypt(strEncrypted).trim();
        } catch (Exception e) {

        }
        return decrypted;
    }

    /**
     * addPage runs before the request is built, so getParams, which reads getPage and getCountPage
     * when Volley builds the body, sends the page value as it stands after that call. The response
     * handler reads the same stored page to choose between building a new list and appending.
     */
    final void GetDataMaster(){
        MyApplication.getInstance().getPrefManager().addPage();
        // Filled only on the first-page branch, where it becomes adapterData; later pages append
        // to adapterData.
        final List<Rva_Send_Message.DummyItem> listObject = new ArrayList<>();
        String url = CommonUtil.SERVER_IP + "/" + "Get_Master_Data";
        // POST to the Get_Master_Data endpoint whose body comes from getParams. Just after
        // construction it gets a 20-second timeout with zero retries, so a slow server goes
        // straight to onErrorResponse.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                //== mulai response ==
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String Decrypted;
                        // strip the XML string wrapper around the encrypted payload
                        String Entity=response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">","").replace("</string>","");
                        // Decrypt already trims, so this second trim has no further effect.
                        Decrypted = Decrypt(Entity).trim();
                        try{
                            JSONArray jArr = new JSONArray(Decrypted);
                            // With no stored page, both branches are skipped and only the
                            // isAdded-gated dismiss further down runs.
                            if(MyApplication.getInstance().getPrefManager().getPage() != null) {
                                if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {

                                    for (int i=0; i<jArr.length(); i++) {
                                        // Runs once per row, so a non-empty page always clears the
                                        // empty image and noDataFlag.
                                        emptyImageView.setVisibility(View.GONE);
                                        noDataFlag = Boolean.FALSE;
                                        JSONObject obj = jArr.getJSONObject(i);
                                        // getString throws a JSONException for a missing key, so
                                        // one incomplete row discards the whole page through the
                                        // catch block.
                                        listObject.add(new Rva_Send_Message.DummyItem(obj.getString("ID"), obj.getString("mr_id"), obj.getString("type"),
                                                obj.getString("message"), obj.getString("date_message")));
                                    }
                                    if (jArr.length() == 0) {
                                        if (noDataFlag) {
                                            emptyImageView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    adapterData = listObject;
                                    // A new adapter and listener are made only on the first page;
                                    // later pages reuse this adapter through the rva_send_message
                                    // field.
                                    rva_send_message = new Rva_Send_Message(context,adapterData,recyclerView);
                                    recyclerView.setAdapter(rva_send_message);
                                    rva_send_message.setOnLoadMoreListener(new Rva_Send_Message.OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // The null entry is the placeholder row at the end of
                                            // the list, and notifyItemInserted receives its
                                            // position, size - 1.
                                            adapterData.add(null);
                                            rva_send_message.notifyItemInserted(adapterData.size() - 1);
                                            // After the 2000 ms delay GetDataMaster runs again.
                                            // Its response takes the else branch whenever the
                                            // stored page is then no longer "1".
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GetDataMaster();
                                                }
                                            }, 2000);
                                            System.out.println("load");
                                        }
                                    });
                                    // Dropping the queue here lets the next GetDataMaster pass its
                                    // null check and create a fresh queue; a queue still held
                                    // makes that call send nothing.
                                    if (requestQueue != null) {
                                        requestQueue.cancelAll(this);
                                        requestQueue.stop();
                                        requestQueue = null;
                                    }

                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                } else {
                                    if(adapterData != null) {
                                        // Removes the placeholder added by onLoadMore, assumed to
                                        // be the last element. With 10 rows plus the placeholder,
                                        // size 11 drops to 10, and notifyItemRemoved(10) names the
                                        // removed position.
                                        adapterData.remove(adapterData.size() - 1);
                                        rva_send_message.notifyItemRemoved(adapterData.size());
                                        for (int i=0; i<jArr.length(); i++) {
                                            emptyImageView.setVisibility(View.GONE);
                                            noDataFlag = Boolean.FALSE;
                                            JSONObject obj = jArr.getJSONObject(i);
                                            adapterData.add(new Rva_Send_Message.DummyItem(obj.getString("ID"), obj.getString("mr_id"), obj.getString("type"),
                                                    obj.getString("message"), obj.getString("date_message")));
                                            // Each appended row is announced at its own position,
                                            // size - 1 after the add, so the adapter animates rows
                                            // one by one.
                                            rva_send_message.notifyItemInserted(adapterData.size() - 1);
                                        }
                                        if (jArr.length() == 0) {
                                            if (noDataFlag) {
                                                emptyImageView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        rva_send_message.setLoaded();

                                        if (requestQueue != null) {
                                            requestQueue.cancelAll(this);
                                            requestQueue.stop();
                                            requestQueue = null;
                                        }
                                        if (loadingDialog != null) {
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    }
                                }

                                if (requestQueue != null) {
                                    requestQueue.cancelAll(this);
                                    requestQueue.stop();
                                    requestQueue = null;
                                }
                                if (loadingDialog != null) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }

                            // Outside the page-null check, so the dialog is also closed when no
                            // page is stored, gated by isAdded rather than isShowing.
                            if (loadingDialog != null) {
                                if (isAdded()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }catch (JSONException e){
                            // Also catches a failed decryption or a malformed reply. Removes the
                            // placeholder only when the last element is null, so a failed first
                            // page, with no list yet, skips it.
                            if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                                adapterData.remove(adapterData.size() - 1);
                                rva_send_message.notifyItemRemoved(adapterData.size());
                            }
                            if (requestQueue != null) {
                                requestQueue.cancelAll(this);
                                requestQueue.stop();
                                requestQueue = null;
                            }
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            SnackbarMessage("Load Data Failed");
                        }
                    }
                },
                //== response error ==
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on network failures and on the 20-second timeout, with no retry.
                        // Cleans up the same way as the JSON failure path, but with its own
                        // message.
                        if (adapterData != null && adapterData.size() != 0 && adapterData.get(adapterData.size() - 1) == null) {
                            adapterData.remove(adapterData.size() - 1);
                            rva_send_message.notifyItemRemoved(adapterData.size());
                        }
                        if (requestQueue != null) {
                            requestQueue.cancelAll(this);
                            requestQueue.stop();
                            requestQueue = null;
                        }
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        SnackbarMessage("Connection Error");
                    }
                })  {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<>();
                // Every value except pgcm_id and the empty pwhere fields passes through Encrypt,
                // so the server sees them in MCrypt form.
                params.put("KEY", Encrypt("YOUR_API_KEY"));
                params.put("pmethod", Encrypt("send message history"));
                params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
                params.put("pdevice", Encrypt("android"));
                // Sent exactly as returned by getfcm, without Encrypt.
                params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
                params.put("pversion", Encrypt("2.0"));

                // pwhere1 carries the user's MR id, pwhere3 the current page after addPage, and
                // pwhere4 the value of getCountPage.
                params.put("pwhere1", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
                params.put("pwhere2","");
                params.put("pwhere3",Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
                params.put("pwhere4",Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
                params.put("pwhere5", "");
                params.put("pwhere6", "");
                params.put("pwhere7", "");
                params.put("pwhere8", "");
                return params;
            }

        };
        //== timeout volley ==
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20L),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A request is queued only when no queue is held. Otherwise this call sends nothing and
        // just cancels, stops and discards the existing queue, although addPage has already run.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        } else {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }


    /**
     * Reassigns the snackbar field on each call, so the X action dismisses whichever Snackbar was
     * shown most recently.
     */
    final void SnackbarMessage(String msg) {
        snackbar = Snackbar.make(coordinatorLayout, msg , Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        // Needs context, so this must run only while the fragment is attached.
        snackbar.setActionTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onDetach() {
        // Same cancel, stop and null sequence as the response handlers, so a reply arriving after
        // detach finds no queue and no showing dialog.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Repeats the release from onDetach; the null checks make a second run do nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes any pending delayed GetDataMaster, so a load-more posted within the last two
        // seconds does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    /**
     * onStop is the earliest of the four teardown callbacks. Each one repeats the same
     * null-checked cancel and dismiss, so running them in sequence does no harm. Here the queue
     * goes only with a closing app: the Send Message page is not made anew when the app comes
     * back, so a page still on its way must answer then; onDestroyView drops it with the page.
     */
    @Override
    public void onStop() {
        if (requestQueue != null && getActivity().isFinishing()) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        // The dialog closes on every stop, finishing or not, so a fetch that continues after the
        // app returns completes without it on screen.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onStop();
    }
}
