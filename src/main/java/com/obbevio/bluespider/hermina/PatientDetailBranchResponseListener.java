package com.obbevio.bluespider.hermina;

import android.widget.ArrayAdapter;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the branch list reply: fills jaBranch and branch_names in the same order and binds the
 * spinner.
 */
class PatientDetailBranchResponseListener implements Response.Listener<String> {
    private Class_Add_Patient_New_Detail detail;
    private String next;

    PatientDetailBranchResponseListener(Class_Add_Patient_New_Detail detail, String next) {
        this.detail = detail;
        this.next = next;
    }

    @Override
    public void onResponse(String response) {
        String temp = response.trim();
        // The reply is a string wrapped in XML. The prefix must match exactly, including \r\n, or
        // it stays in the text and decryption fails.
        String temp2 = temp.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
        String temp3 = temp2.replace("</string>", "");
        String hasil = detail.Decrypt(temp3).trim();

        try {
            detail.jaBranch = new JSONArray(hasil);
            detail.branch_names = new ArrayList<String>();

            // Index i in branch_names matches index i in jaBranch. PatientDetailBranchSelectedListener relies on this when it maps
            // a spinner position back to a JSONObject.
            for (int i = 0; i < detail.jaBranch.length(); i++) {
                JSONObject jo = detail.jaBranch.getJSONObject(i);
                detail.branch_names.add(jo.getString("BRANCH_NAME"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(detail, android.R.layout.simple_spinner_dropdown_item, detail.branch_names);
            detail.spinner_plan_visit_to_branch.setAdapter(adapter);
            // The spinner makes its first pick now, so the onItemSelected that writes the first
            // branch is queued before the record is asked for, and the record's branch (blank for
            // "REGISTER") comes after it.
            detail.spinner_plan_visit_to_branch.setSelection(0, false);

            // The queue is cleared before GetDataMaster runs, because a non-null queue would make
            // that call cancel instead of send.
            if (detail.request_queue != null) {
                detail.request_queue.cancelAll(this);
                detail.request_queue = null;
            }
            if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                detail.progress_dialog.dismiss();
            }

            if (next.equals("Yes")) {
                detail.GetDataMaster();
            }
        } catch (JSONException ex) {
            if (detail.request_queue != null) {
                detail.request_queue.cancelAll(this);
                detail.request_queue = null;
            }
            if (detail.progress_dialog != null && detail.progress_dialog.isShowing()) {
                detail.progress_dialog.dismiss();
            }

            detail.SnackbarMessage("Load Data Failed");
        }
    }
}
