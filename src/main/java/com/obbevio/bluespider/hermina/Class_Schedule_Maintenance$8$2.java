package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;

/**
 * OK on a server-reported failure also closes the screen, and the entered values are not kept.
 */
class Class_Schedule_Maintenance$8$2 implements DialogInterface.OnClickListener {

    private Class_Schedule_Maintenance$8 responseListener;

    Class_Schedule_Maintenance$8$2(Class_Schedule_Maintenance$8 c8) {
        this.responseListener = c8;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        responseListener.activity.finish();
    }
}
