package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * Prev button: getItem(-1) is below 0 only on page 0, where the click does nothing.
 */
class Class_Patient_Card$2 implements View.OnClickListener {
  private Class_Patient_Card activity;
  
  Class_Patient_Card$2(Class_Patient_Card activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    int i = this.activity.getItem(-1);
    if (i >= 0) {
      this.activity.viewPager.setCurrentItem(i, true);
    }
  }
}
