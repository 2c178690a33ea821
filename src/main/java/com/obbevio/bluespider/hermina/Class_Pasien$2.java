package com.obbevio.bluespider.hermina;

import android.view.View;

import com.android.volley.Response;
import com.obbevio.bluespider.hermina.adapter.Rva_Pasien;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener: strips the XML string wrapper, decrypts, and parses a JSON array of patient
 * rows with keys NO, image_pasien, mrid_pasien and nama_pasien.
 */
class Class_Pasien$2 implements Response.Listener<String> {
  final Class_Pasien activity;

  private List listObject;
  
  Class_Pasien$2(Class_Pasien activity, List list) {
    this.activity = activity;
    this.listObject = list;
  }
  
  public void onResponse(String response) {
    // strip the XML string wrapper around the encrypted payload
    response = response.trim();
    // This must match exactly, including the \r\n; any other prefix stays in the text passed to
    // Decrypt.
    response = response.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
    response = response.replace("</string>", "");
    String decryptedResult = this.activity.Decrypt(response).trim();
    try {
      JSONArray jsonArray = new JSONArray(decryptedResult);
      // When the page is null, nothing is added, the dialog is not dismissed and the queue is
      // kept.
      if (MyApplication.getInstance().getPrefManager().getPage() != null) {
        int i;
        // Page "1" builds a new list and adapter; any other page appends to the existing
        // adapterData.
        if (MyApplication.getInstance().getPrefManager().getPage().equals("1"))
        {
          for (i = 0; i < jsonArray.length(); i++){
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

          // The empty image appears only when no row has arrived on any page, because noDataFlag
          // is never set back to true.
          if ((jsonArray.length() == 0) && (this.activity.noDataFlag.booleanValue())) {
            this.activity.emptyImage.setVisibility(View.VISIBLE);
          }
          this.activity.adapterData = this.listObject;

          this.activity.recyclerViewAdapter = new Rva_Pasien(this.activity, this.activity.adapterData, this.activity.recyclerView);

          this.activity.recyclerView.setAdapter(this.activity.recyclerViewAdapter);

          // A new load-more listener is registered with each new adapter, so later pages arrive
          // through onLoadMore.
          this.activity.recyclerViewAdapter.setOnLoadMoreListener(new Class_Pasien$2$1(this));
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
          // This removes the null placeholder that onLoadMore appended. With 10 rows plus the
          // placeholder, the size is 11; index 10 is removed and position 10 is notified.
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

          // After a page with rows, an empty later page leaves the list as it is and shows no
          // empty image.
          if ((jsonArray.length() == 0) && (this.activity.noDataFlag.booleanValue())) {
            this.activity.emptyImage.setVisibility(View.VISIBLE);
          }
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
        // Runs after either branch, including the case where the page is not "1" and there is no
        // adapterData to append to.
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
      // This catches a failed decrypt, since an empty string is not a JSON array, and a row
      // missing any of the four keys. On an appended page, rows added before the bad one stay in
      // the list.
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
