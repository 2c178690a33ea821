package com.obbevio.bluespider.hermina.fragments;

import android.content.DialogInterface;

class Frag_Send_Message$3$1 implements DialogInterface.OnClickListener {
    private Frag_Send_Message$3 outer;

    Frag_Send_Message$3$1(Frag_Send_Message$3 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

            // Dismisses the thank-you dialog stored on the fragment when it was shown.
            outer.fragment.alertDialog.dismiss();
            outer.fragment.onBackPressed();
        }
    }
