/*
 * Writes the date chosen in the birth-date picker into the date-of-birth field as dd-MM-yyyy.
 */
package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

class PatientFormDobDateSetListener implements DatePickerDialog.OnDateSetListener {
    private PatientFormDobClickListener handler;

    PatientFormDobDateSetListener(PatientFormDobClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives 0-based, hence the +1: 5 March 1990 comes in as (1990, 2, 5) and
        // becomes "05-03-1990"; Locale.UK keeps the digits ASCII whatever the device locale.
        handler.parentHandler.activity.et_input_dob.setText(String.format(Locale.UK, "%02d", dayOfMonth)+"-"+String.format(Locale.UK, "%02d", month+1)+"-"+year);
    }
}
