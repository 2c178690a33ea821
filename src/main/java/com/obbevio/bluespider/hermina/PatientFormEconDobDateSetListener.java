/*
 * Writes the date chosen in the econ birth-date picker into the econ date-of-birth field as
 * dd-MM-yyyy.
 */
package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

class PatientFormEconDobDateSetListener implements DatePickerDialog.OnDateSetListener {
    private PatientFormEconDobClickListener handler;

    PatientFormEconDobDateSetListener(PatientFormEconDobClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives 0-based, hence the +1: 9 December 2001 comes in as (2001, 11, 9) and
        // becomes "09-12-2001"; Locale.UK keeps the digits ASCII.
        handler.parentHandler.activity.et_input_econ_dob.setText(String.format(Locale.UK, "%02d", dayOfMonth)+"-"+String.format(Locale.UK, "%02d", month+1)+"-"+year);
    }
}
