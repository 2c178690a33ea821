/*
 * Toolbar navigation handler that calls the activity's onBackPressed, so the arrow releases
 * requests just like Back.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private Class_Doctor activity;

    BackClickListener(Class_Doctor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
