/*
 * Moves the form's pager back one page when clicked.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class PatientFormPrevClickListener implements View.OnClickListener {
    private Class_Add_Patient_New activity;

    PatientFormPrevClickListener(Class_Add_Patient_New activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int current = this.activity.getItem(-1);
        // A negative index from getItem(-1) leaves the pager where it is; otherwise the pager
        // scrolls there with animation.
        if (current >= 0) {
            this.activity.viewPager.setCurrentItem(current, true);
        }
    }
}
