package com.obbevio.bluespider.hermina.fragments;

/**
 * Fetches the next page with the query that produced the first page.
 */
class Frag_Home_Appointment_Doctor$1$1$1 implements Runnable {
    private final Frag_Home_Appointment_Doctor$1$1 listener;

    Frag_Home_Appointment_Doctor$1$1$1(Frag_Home_Appointment_Doctor$1$1 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.classif.thisF.GetDataMaster(listener.classif.query);
    }
}
