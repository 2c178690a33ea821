package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;

/**
 * OK on the success dialog closes the screen.
 */
class Class_Schedule_Maintenance$8$1 implements DialogInterface.OnClickListener {

    private Class_Schedule_Maintenance$8 responseListener;

    Class_Schedule_Maintenance$8$1(Class_Schedule_Maintenance$8 c8) {
        this.responseListener = c8;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        responseListener.activity.finish();
    }
}
