package com.obbevio.bluespider.hermina;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class Class_Add_Patient_New$2$14 implements View.OnClickListener {
    final Class_Add_Patient_New$2 parentHandler;

    Class_Add_Patient_New$2$14(Class_Add_Patient_New$2 parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is 0-based, matching DatePickerDialog, so no adjustment is needed here.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens on today's date. The result is written to the date-of-birth field for
        // the relation.
        DatePickerDialog datePickerDialog = new DatePickerDialog(parentHandler.activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,new Class_Add_Patient_New$2$14$1(this), year, month, day);
        datePickerDialog.show();
    }
}
