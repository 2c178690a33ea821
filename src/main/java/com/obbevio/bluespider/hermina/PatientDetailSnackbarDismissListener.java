/*
 * Closes the snackbar last stored in the activity's snackbar field, through the "X" action that
 * SnackbarMessage attaches.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class PatientDetailSnackbarDismissListener implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailSnackbarDismissListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        detail.snackbar.dismiss();
    }
}
