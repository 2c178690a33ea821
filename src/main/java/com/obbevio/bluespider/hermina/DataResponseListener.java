/*
 * Handles a successful server answer: it strips the XML wrapper around the body, decrypts it and
 * parses a JSON array of doctor rows into Rva_Doctor.DummyItem objects. On a first-page answer it
 * builds a new adapter over the list given by GetDataMaster and attaches LoadMoreListener. On a
 * later page it swaps the trailing loading row for the new rows. Afterwards it stops and clears
 * the activity's request queue and closes the progress dialog; a JSON error closes them too and
 * shows a failure Snackbar.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

import com.android.volley.Response;
import com.obbevio.bluespider.hermina.adapter.Rva_Doctor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataResponseListener implements Response.Listener<String> {
    final Class_Doctor activity;
    /**
     * The fresh list created in GetDataMaster; it is used only on a first-page answer.
     */
    private List listObject;

    DataResponseListener(Class_Doctor activity, List listObject) {
        this.activity = activity;
        this.listObject = listObject;
    }

    @Override
    public void onResponse(String response) {
        // Only this exact prefix, including its CRLF, and the closing tag are removed; any other
        // text passes to Decrypt unchanged.
        String s = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
        //Decrypting the received response , if you don't want to encrypt don't call this method
        String decrypted = activity.Decrypt(s).trim();
        try {
            // An empty decrypt result or text that is not an array throws JSONException here,
            // before any list is changed.
            JSONArray jsonArray = new JSONArray(decrypted);
            // With a null page none of the branches below run, so the queue and dialog are left as
            // they are.
            if (MyApplication.getInstance().getPrefManager().getPage() != null) {
                if (MyApplication.getInstance().getPrefManager().getPage().equals("1")) {
                    // Every row must carry all thirteen keys, or getString throws and the whole
                    // answer goes to the catch block.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.emptyImage.setVisibility(View.GONE);
                        activity.initialLoad = Boolean.FALSE;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        listObject.add(new Rva_Doctor.DummyItem(jsonObject.getString("NO"), jsonObject.getString("image_doctor"), jsonObject.getString("id_doctor"), jsonObject.getString("nama_doctor"), jsonObject.getString("count_appointment"), jsonObject.getString("rating"), jsonObject.getString("notes"), jsonObject.getString("notes2"), jsonObject.getString("notes3"), jsonObject.getString("notes4"), jsonObject.getString("BRANCH_CODE"), jsonObject.getString("poliklinikid"), jsonObject.getString("method")));
                    }
                    // The empty image appears only when this page is empty and no row has ever
                    // been parsed.
                    if (jsonArray.length() == 0 && activity.initialLoad) {
                        activity.emptyImage.setVisibility(View.VISIBLE);
                    }
                    activity.adapterData = listObject;
                    // A new adapter replaces any earlier one, so a repeated first-page answer
                    // resets the list instead of appending to it.
                    activity.recyclerViewAdapter = new Rva_Doctor(activity, activity.adapterData, activity.recyclerView);
                    activity.recyclerView.setAdapter(activity.recyclerViewAdapter);
                    // LoadMoreListener reaches the activity through this listener's activity
                    // field.
                    activity.recyclerViewAdapter.setOnLoadMoreListener(new LoadMoreListener(DataResponseListener.this));
                    if (activity.requestQueue != null) {
                        activity.requestQueue.cancelAll(DataResponseListener.this);
                        activity.requestQueue.stop();
                        activity.requestQueue = null;
                    }
                    if (activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();

                } else if (activity.adapterData != null) {
                    //remove loading view
                    activity.adapterData.remove(activity.adapterData.size() - 1);
                    //get data and notify insert
                    activity.recyclerViewAdapter.notifyItemRemoved(activity.adapterData.size());
                    // The null loading row at the end was removed first: with 10 rows plus the
                    // loader, index 10 is dropped and notifyItemRemoved(10) uses the new size.
                    // Each new row is then appended and announced at size - 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.emptyImage.setVisibility(View.GONE);
                        activity.initialLoad = Boolean.FALSE;
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        activity.adapterData.add(new Rva_Doctor.DummyItem(jsonObject.getString("NO"), jsonObject.getString("image_doctor"), jsonObject.getString("id_doctor"), jsonObject.getString("nama_doctor"), jsonObject.getString("count_appointment"), jsonObject.getString("rating"), jsonObject.getString("notes"), jsonObject.getString("notes2"), jsonObject.getString("notes3"), jsonObject.getString("notes4"), jsonObject.getString("BRANCH_CODE"), jsonObject.getString("poliklinikid"), jsonObject.getString("method")));
                        activity.recyclerViewAdapter.notifyItemInserted(activity.adapterData.size() - 1);
                    }
                    if (jsonArray.length() == 0 && activity.initialLoad) {
                        activity.emptyImage.setVisibility(View.VISIBLE);
                    }
                    activity.recyclerViewAdapter.setLoaded();
                    if (activity.requestQueue != null) {
                        activity.requestQueue.cancelAll(DataResponseListener.this);
                        activity.requestQueue.stop();
                        activity.requestQueue = null;
                    }
                    if (activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                }
                // Runs after both branches, and also when the page is not "1" and no adapter
                // exists yet, so the queue and dialog are released in that case too.
                if (activity.requestQueue != null) {
                    activity.requestQueue.cancelAll(DataResponseListener.this);
                    activity.requestQueue.stop();
                    activity.requestQueue = null;
                }
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
        } catch (JSONException e) {
            // In a load-more, the loader is removed before any rows are parsed, so this check
            // finds it only when the array parse itself failed. A first-page failure installs no
            // new adapter.
            if (activity.adapterData != null && activity.adapterData.size() != 0 && activity.adapterData.get(activity.adapterData.size() - 1) == null) {
                activity.adapterData.remove(activity.adapterData.size() - 1);
                activity.recyclerViewAdapter.notifyItemRemoved(activity.adapterData.size());
            }
            if (activity.requestQueue != null) {
                activity.requestQueue.cancelAll(DataResponseListener.this);
                activity.requestQueue.stop();
                activity.requestQueue = null;
            }
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            activity.SnackbarMessage("Load Data Failed");
        }
    }
}
