/*
 * Handles the save reply. The XML wrapper is stripped, the payload decrypted and parsed as a JSON
 * array, and its "result" decides the outcome. On success the activity either sets RESULT_OK or
 * sends a local "list_patient" broadcast, depending on the stored method, then finishes; otherwise
 * it stays open and shows a message.
 */
package com.obbevio.bluespider.hermina;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

  class PatientFormSaveResponseListener
    implements Response.Listener<String>
  {
    private Class_Add_Patient_New activity;
    private SweetAlertDialog pDialog;

    PatientFormSaveResponseListener(Class_Add_Patient_New activity, SweetAlertDialog pDialog)
    {
      this.activity = activity;
      this.pDialog = pDialog;
    }

    public void onResponse(String response)
    {
      String str1 = response.trim();
      String str2 = str1.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
      String str3 = str2.replace("</string>", "");
      String str4 = this.activity.Decrypt(str3).trim();
      String result = "";
      try
      {
        JSONArray localJSONArray = new JSONArray(str4);
        // Each object overwrites result, so only the last one counts; an empty array leaves result
        // empty and takes the failure branch.
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          result = localJSONObject.getString("result").trim();
        }
        if (!result.equals("success"))
        {
          this.pDialog.dismiss();
          this.activity.SnackbarMessage(result);
          return;
        }
        // A method other than the two checked here still finishes the activity, with no result set
        // and no broadcast.
        if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Create new"))
        {
          Intent localIntent = new Intent();
          this.activity.setResult(Activity.RESULT_OK, localIntent);
        }
        else if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new"))
        {
          Intent localIntent = new Intent();
          localIntent.setAction("list_patient");
          LocalBroadcastManager.getInstance(this.activity).sendBroadcast(localIntent);
        }
        this.pDialog.dismiss();
        this.activity.finish();
        return;
      }
      catch (JSONException localJSONException)
      {
        // A parse error only dismisses the dialog: no message is shown and the activity stays
        // open.
        this.pDialog.dismiss();
      }
    }
  }
