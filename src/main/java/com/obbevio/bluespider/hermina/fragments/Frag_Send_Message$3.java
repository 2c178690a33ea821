package com.obbevio.bluespider.hermina.fragments;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.obbevio.bluespider.hermina.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply: an XML string wrapper around an encrypted JSON array of objects, each
 * with a "result" field.
 */
class Frag_Send_Message$3 implements Response.Listener<String> {


    final Frag_Send_Message fragment;

    Frag_Send_Message$3(Frag_Send_Message fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {

        // When detached, only the queue and progress dialog are cleaned up. No UI is touched,
        // since context and views may be gone.
        if (fragment.isAdded()) {
            String result = "";
            String responses = response.trim();
            // Strip the XML wrapper around the encrypted payload
            responses = responses.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
            responses = responses.replace("</string>", "");
            // A failed decrypt yields "", which JSONArray rejects, so the flow lands in the catch
            // branch with a snackbar.
            responses = fragment.Decrypt(responses).trim();

            try {

                JSONArray jsonArray = new JSONArray(responses);

                // An empty array ends silently: the progress dialog is dismissed and no message is
                // shown.
                if (jsonArray.length() == 0) {

                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.cancelAll(this);
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                    return;
                }

                // Only the last object's "result" is kept. A missing key throws JSONException.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    result = obj.getString("result").trim();
                }

                // Exact, case-sensitive match. Any other text is shown to the user as the error.
                if (result.equals("success")) {

                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.cancelAll(this);
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                    View dialogView = View.inflate(fragment.getContext(), R.layout.dialog_style, null);

                    TextView _txt = (TextView) dialogView.findViewById(R.id.message);
                    _txt.setText(R.string.thank_you);
                    _txt.setTypeface(Typeface.MONOSPACE);
                    _txt.setTextColor(ContextCompat.getColor( fragment.context, R.color.list_color_sub_category));
                    _txt.setPadding(40, 40, 40, 40);

                    // Stored on the fragment so lifecycle teardown can dismiss it.
                    fragment.alertDialog = new AlertDialog.Builder(fragment.context)
                            .setIcon(R.mipmap.heart)
                            .setTitle(R.string.alert)
                            .setView(dialogView)
                            .setPositiveButton(R.string.now, new Frag_Send_Message$3$1(this))
                            .show();

                } else {

                    if (fragment.requestQueue != null) {
                        fragment.requestQueue.cancelAll(this);
                        fragment.requestQueue.stop();
                        fragment.requestQueue = null;
                    }

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                    fragment.SnackbarMessage(result);
                }



                // This also runs after both branches. The null and isShowing checks make it
                // harmless when the work is already done.
                if (fragment.requestQueue != null) {
                    fragment.requestQueue.cancelAll(this);
                    fragment.requestQueue.stop();
                    fragment.requestQueue = null;
                }

                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }

            } catch (JSONException e) {

                if (fragment.requestQueue != null) {
                    fragment.requestQueue.cancelAll(this);
                    fragment.requestQueue.stop();
                    fragment.requestQueue = null;
                }

                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }

                fragment.SnackbarMessage(e.getMessage());
            }
        } else {

            if (fragment.requestQueue != null) {
                fragment.requestQueue.cancelAll(this);
                fragment.requestQueue.stop();
                fragment.requestQueue = null;
            }

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

        }
    }
}
