/*
 * Each click on the birth-date field builds a new date picker on the detail activity, seeded with
 * today's date. The picker hands the chosen date to PatientDetailDobDateSetListener, which reaches
 * the activity through this listener's detail field.
 */
package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Opens a date picker for the birth date.
 */
class PatientDetailDobClickListener implements View.OnClickListener {
    /**
     * Not private, because PatientDetailDobDateSetListener reads the activity through this field.
     */
    final Class_Add_Patient_New_Detail detail;
    PatientDetailDobClickListener(Class_Add_Patient_New_Detail detail){
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker starts on today's date.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(detail, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new PatientDetailDobDateSetListener(this), mYear, mMonth, mDay);
        datePickerDialog.show();
    }
}
