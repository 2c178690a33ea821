package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * The toolbar's back icon goes through onBackPressed so it runs the same cleanup as the system
 * back key.
 */
class Class_Pasien$1 implements View.OnClickListener {
  private Class_Pasien activity;
  
  Class_Pasien$1(Class_Pasien activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.onBackPressed();
  }
}
