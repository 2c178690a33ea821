package com.obbevio.bluespider.hermina.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any Volley failure, including the 20 s timeout, clears the queue and progress dialog. It then
 * shows a fixed "Connection Error" text, and the error details are not shown.
 */
class Frag_Send_Message$4 implements Response.ErrorListener {

    private Frag_Send_Message fragment;

    Frag_Send_Message$4(Frag_Send_Message fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (fragment.requestQueue != null) {
            fragment.requestQueue.cancelAll(this);
            fragment.requestQueue.stop();
            fragment.requestQueue = null;
        }

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }

        fragment.SnackbarMessage("Connection Error");
    }
}
