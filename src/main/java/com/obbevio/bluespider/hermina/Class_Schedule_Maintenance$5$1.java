package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;

/**
 * OK on the "Load Data Failed" dialog closes the screen, because the form could not be filled.
 */
class Class_Schedule_Maintenance$5$1 implements DialogInterface.OnClickListener {

    private Class_Schedule_Maintenance$5 responseListener;

    Class_Schedule_Maintenance$5$1(Class_Schedule_Maintenance$5 c5) {
        this.responseListener = c5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        responseListener.activity.finish();
    }
}
