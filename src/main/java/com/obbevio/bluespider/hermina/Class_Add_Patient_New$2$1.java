package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class Class_Add_Patient_New$2$1 implements View.OnClickListener {
    final Class_Add_Patient_New$2 parentHandler;

    Class_Add_Patient_New$2$1(Class_Add_Patient_New$2 parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is 0-based, the same as DatePickerDialog expects, so it is passed through
        // without adjustment.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens on today's date. The chosen date is written to the date-of-birth field
        // by the listener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(parentHandler.activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,new Class_Add_Patient_New$2$1$1(this), year, month, day);
        datePickerDialog.show();
    }
}
