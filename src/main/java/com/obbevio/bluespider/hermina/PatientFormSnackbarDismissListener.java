/*
 * Closes the activity's shared snackbar when the view this listener is attached to is clicked.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class PatientFormSnackbarDismissListener implements View.OnClickListener {
    private Class_Add_Patient_New activity;

    PatientFormSnackbarDismissListener(Class_Add_Patient_New activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.snackbar.dismiss();
    }
}
