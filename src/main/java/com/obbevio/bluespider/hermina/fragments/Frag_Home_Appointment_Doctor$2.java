package com.obbevio.bluespider.hermina.fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles timeout and network failures. No retry is made because the retry count is 0.
 */
class Frag_Home_Appointment_Doctor$2 implements Response.ErrorListener {
    private final Frag_Home_Appointment_Doctor thisF;

    Frag_Home_Appointment_Doctor$2(Frag_Home_Appointment_Doctor thisF) {
        this.thisF = thisF;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Stoping Request
        if (thisF.requestQueue != null) {
            // Nulling the queue allows the next search or scroll to send a new request.
            thisF.requestQueue.cancelAll(this);
            thisF.requestQueue.stop();
            thisF.requestQueue = null;
        }
        //Dismiss Progress Dialog
        if (thisF.progressDialog != null) {
            if (thisF.progressDialog.isShowing()) {
                thisF.progressDialog.dismiss();
            }
        }
        //Snackbar
        thisF.SnackbarMessage("Connection Error");
        thisF.mSearchView.setVisibility(View.VISIBLE);
    }
}
