package com.obbevio.bluespider.hermina;

import android.widget.ArrayAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class PatientFormBranchResponseListener implements Response.Listener<String> {
    private PatientFormViewBinder parentHandler;
    private SweetAlertDialog pd;

    PatientFormBranchResponseListener(PatientFormViewBinder parentHandler, SweetAlertDialog pd) {
        this.parentHandler = parentHandler;
        this.pd = pd;
    }

    /**
     * Fills the branch spinner from the server's reply. The progress dialog is dismissed on both
     * success and parse failure.
     */
    @Override
    public void onResponse(String response) {
        String s = response.trim();
        // The reply wraps the encrypted payload in an XML string element. Only this exact header,
        // including \r\n, is removed.
        s = s.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
        s = s.replace("</string>", "");

        String json = parentHandler.activity.Decrypt(s);

        json = json.trim();
        try {
            // The decrypted text must be a JSON array. The array is kept on the activity, and
            // spinner positions follow its order.
            parentHandler.activity.jaBranch = new JSONArray(json);
            List<String> li_branch = parentHandler.activity.branchNames;

            for(int x = 0; x< parentHandler.activity.jaBranch.length(); x++)
            {
                // Every entry needs BRANCH_NAME. One missing name throws, and then the spinner is
                // left unchanged.
                li_branch.add(parentHandler.activity.jaBranch.getJSONObject(x).getString("BRANCH_NAME"));
            }

            // An empty array gives an empty spinner without any error message.
            ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(parentHandler.activity, android.R.layout.simple_spinner_dropdown_item, li_branch);
            parentHandler.activity.spinner_plan_visit_to_branch.setAdapter(adapter_state);
            // The spinner makes its first pick now, and in edit mode the record is asked for only
            // then, so the record's branch (blank for "REGISTER") is written after that pick.
            parentHandler.activity.spinner_plan_visit_to_branch.setSelection(0, false);
            if ("Edit new".equals(MyApplication.getInstance().getPrefManager().getMethod2()))
                parentHandler.activity.GetDataMaster();

            pd.dismiss();
        } catch (JSONException e) {
            pd.dismiss();
            parentHandler.activity.SnackbarMessage("Load Data Failed");
        }
    }
}
