package com.obbevio.bluespider.hermina.fragments;

import com.obbevio.bluespider.hermina.adapter.Rva_Appointment_Doctor;

 /**
  * Adds a loading placeholder, then fetches the next page after a 2000 ms delay.
  */
 class Frag_Home_Appointment_Doctor$1$1 implements Rva_Appointment_Doctor.OnLoadMoreListener {

    Frag_Home_Appointment_Doctor$1$1(Frag_Home_Appointment_Doctor$1 classif) {
        this.classif = classif;
    }

    @Override
    public void onLoadMore() {
        // A null entry acts as the loading row. The next page's response removes it by taking the
        // last item.
        classif.thisF.adapterData.add(null);
        classif.thisF.rva_appointment_doctor.notifyItemInserted(classif.thisF.adapterData.size() - 1);
        classif.thisF.handler.postDelayed(new Frag_Home_Appointment_Doctor$1$1$1(this), 2000);
        // Marks loading as finished immediately, before the delayed request has been sent.
        classif.thisF.rva_appointment_doctor.setLoaded();
        System.out.println("load");
    }

        final Frag_Home_Appointment_Doctor$1 classif;
}
