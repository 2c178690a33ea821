/*
 * Writes the picked date into both the main and the insurance birth-date fields as dd-MM-yyyy.
 * DatePicker months start at 0, so day 7, monthOfYear 4, year 1990 gives "07-05-1990".
 */
package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

class PatientDetailDobDateSetListener implements DatePickerDialog.OnDateSetListener {
    private PatientDetailDobClickListener parent;
    PatientDetailDobDateSetListener(PatientDetailDobClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        parent.detail.et_input_dob.setText(String.format(Locale.UK, "%02d", dayOfMonth) + "-" + String.format(Locale.UK, "%02d", (monthOfYear + 1)) + "-" + year);

        parent.detail.insurance_dob.setText(String.format(Locale.UK, "%02d", dayOfMonth) + "-" + String.format(Locale.UK, "%02d", (monthOfYear + 1)) + "-" + year);
    }
}
