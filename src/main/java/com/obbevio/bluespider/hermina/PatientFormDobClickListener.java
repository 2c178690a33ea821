/*
 * Opens a date picker for the date-of-birth field, starting at today's date;
 * PatientFormDobDateSetListener writes the chosen date back, reaching the activity through this
 * object's parentHandler.
 */
package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class PatientFormDobClickListener implements View.OnClickListener {
    /**
     * Package-visible so the date-set listener can reach the activity through it.
     */
    final PatientFormViewBinder parentHandler;

    PatientFormDobClickListener(PatientFormViewBinder parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based, as DatePickerDialog expects, so the value is passed on
        // unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(parentHandler.activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,new PatientFormDobDateSetListener(this), year, month, day);
        datePickerDialog.show();
    }
}
