package com.obbevio.bluespider.hermina.fragments;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbevio.bluespider.hermina.R;

/**
 * Re-checks input on every edit. For the password field it also toggles btn_send.
 */
class Frag_Send_Message$MyTextWatcher implements TextWatcher {

    private View view;
    private Frag_Send_Message fragment;

    Frag_Send_Message$MyTextWatcher(Frag_Send_Message fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        switch (view.getId()) {
            case R.id.input_t_message:
                fragment.validateEmpty(fragment.inputLayoutmessage, fragment.input_message, fragment.getString(R.string.err_message));
                break;

            case R.id.input_Password:
                // This checks the raw length, but validatePassword trims. Spaces alone therefore
                // enable the button yet still show the password error.
                if (s.length() == 0) {
                    fragment.btn_send.setEnabled(false);
                    fragment.btn_send.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.purple_btn_disabled));
                } else {
                    fragment.btn_send.setEnabled(true);
                    fragment.btn_send.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.darkLimeGreen));
                }
                fragment.validatePassword();
                break;
        }
    }
}
