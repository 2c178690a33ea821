package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;

/**
 * OK on "Connection Error" after a failed load closes the screen.
 */
class Class_Schedule_Maintenance$6$1 implements DialogInterface.OnClickListener {

    private Class_Schedule_Maintenance$6 errorListener;

    Class_Schedule_Maintenance$6$1(Class_Schedule_Maintenance$6 c6) {
        this.errorListener = c6;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        errorListener.activity.finish();
    }
}
