package com.obbevio.bluespider.hermina.fragments;

import android.view.View;

 /**
  * Closes the snackbar when its "X" action is tapped.
  */
 class Frag_Home_Appointment_Doctor$4 implements View.OnClickListener {
        private final Frag_Home_Appointment_Doctor thisF;

        Frag_Home_Appointment_Doctor$4(Frag_Home_Appointment_Doctor thisF) {
            this.thisF = thisF;
        }

        @Override
        public void onClick(View v) {
            thisF.snackbar.dismiss();
        }
    }
