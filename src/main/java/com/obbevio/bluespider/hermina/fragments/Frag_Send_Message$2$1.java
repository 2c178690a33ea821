package com.obbevio.bluespider.hermina.fragments;

import android.Manifest;
import android.content.DialogInterface;

class Frag_Send_Message$2$1 implements DialogInterface.OnClickListener {
    private Frag_Send_Message$2 outer;

    Frag_Send_Message$2$1(Frag_Send_Message$2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Asks the system for CAMERA with request code 1. Tapping No only closes the explanation
        // dialog.
        outer.fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }
}
