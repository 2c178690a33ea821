/*
 * Sends the toolbar arrow to onBackPressed, so pending requests are dropped and the screen closes
 * as with the back key.
 */
package com.obbevio.bluespider.hermina;

import android.view.View;

class PatientDetailBackClickListener implements View.OnClickListener {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailBackClickListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.onBackPressed();
    }
}
