package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * Snackbar "X" action that only closes the current snackbar.
 */
class Class_Pasien$5 implements View.OnClickListener {
  private Class_Pasien activity;
  
  Class_Pasien$5(Class_Pasien activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.snackbar.dismiss();
  }
}
