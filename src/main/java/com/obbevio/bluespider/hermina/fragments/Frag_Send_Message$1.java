package com.obbevio.bluespider.hermina.fragments;

import android.view.View;

class Frag_Send_Message$1 implements View.OnClickListener {

    private Frag_Send_Message fragment;

    Frag_Send_Message$1(Frag_Send_Message fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View ignore) {
        // Tapping send validates first; nothing is sent while the message or password is empty.
        fragment.submitForm();
    }
}
