package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class Class_Settings_Profile$4$1 implements DialogInterface.OnClickListener {
    private Class_Settings_Profile$4 owner;

    Class_Settings_Profile$4$1(Class_Settings_Profile$4 parent) {
        this.owner = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this.owner.activity, new String[]{"android.permission.CAMERA"}, 1);
    }
}
