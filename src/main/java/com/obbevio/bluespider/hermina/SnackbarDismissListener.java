/*
 * Handler for the Snackbar's X action; it dismisses the snackbar most recently stored on the
 * activity.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class SnackbarDismissListener implements View.OnClickListener {
    private Class_Doctor activity;

    SnackbarDismissListener(Class_Doctor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.snackbar.dismiss();
    }
}
