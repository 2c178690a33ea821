package com.obbevio.bluespider.hermina.fragments;

import android.view.View;

class Frag_Send_Message$6 implements View.OnClickListener {

    private Frag_Send_Message fragment;

    Frag_Send_Message$6(Frag_Send_Message fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View ignore) {
        // Dismisses the most recent snackbar, which SnackbarMessage keeps on the fragment.
        fragment.snackbar.dismiss();
    }
}
