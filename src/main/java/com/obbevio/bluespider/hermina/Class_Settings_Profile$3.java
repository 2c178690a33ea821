package com.obbevio.bluespider.hermina;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class Class_Settings_Profile$3 extends AnimatorListenerAdapter {
    private Class_Settings_Profile owner;

    Class_Settings_Profile$3(Class_Settings_Profile class_Settings_Profile) {
        this.owner = class_Settings_Profile;
    }

    public void onAnimationStart(Animator animation) {
        this.owner.menuEdit.getMenuIconView().setImageResource(this.owner.menuEdit.isOpened() ? R.drawable.ic_camera_white_48dp : R.drawable.ic_image_white_48dp);
    }
}
