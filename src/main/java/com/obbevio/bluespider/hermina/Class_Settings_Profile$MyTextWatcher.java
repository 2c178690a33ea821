package com.obbevio.bluespider.hermina;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class Class_Settings_Profile$MyTextWatcher implements TextWatcher {
    private Class_Settings_Profile owner;
    private View view;

    Class_Settings_Profile$MyTextWatcher(Class_Settings_Profile class_Settings_Profile, View view) {
        this.owner = class_Settings_Profile;
        this.view = view;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        switch (this.view.getId()) {
            case R.id.input_name:
                this.owner.validateName();
                return;
            case R.id.input_password:
                if (editable.length() == 0) {
                    this.owner.btnSave.setEnabled(false);
                    this.owner.btnSave.setBackgroundColor(ContextCompat.getColor(this.owner, R.color.green_300));
                } else {
                    this.owner.btnSave.setEnabled(true);
                    this.owner.btnSave.setBackgroundColor(ContextCompat.getColor(this.owner, R.color.colorPrimary));
                }
                this.owner.validatePassword();
                return;
            default:
                return;
        }
    }
}
