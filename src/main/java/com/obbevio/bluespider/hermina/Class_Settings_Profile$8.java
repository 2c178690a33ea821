package com.obbevio.bluespider.hermina;

import android.view.View;

class Class_Settings_Profile$8 implements View.OnClickListener {
    private Class_Settings_Profile owner;

    Class_Settings_Profile$8(Class_Settings_Profile class_Settings_Profile) {
        this.owner = class_Settings_Profile;
    }

    public void onClick(View view) {
        this.owner.snackbar.dismiss();
    }
}
