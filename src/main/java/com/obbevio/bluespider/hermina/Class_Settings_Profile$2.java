package com.obbevio.bluespider.hermina;

import android.view.View;

class Class_Settings_Profile$2 implements View.OnClickListener {
    private Class_Settings_Profile owner;

    Class_Settings_Profile$2(Class_Settings_Profile class_Settings_Profile) {
        this.owner = class_Settings_Profile;
    }

    public void onClick(View v) {
        this.owner.submitForm();
    }
}
