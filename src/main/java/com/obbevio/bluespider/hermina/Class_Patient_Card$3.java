package com.obbevio.bluespider.hermina;

import android.view.View;

/**
 * Next button: moves forward while a page remains; on the last page it finishes the activity.
 */
class Class_Patient_Card$3 implements View.OnClickListener {
  private Class_Patient_Card activity;
  
  Class_Patient_Card$3(Class_Patient_Card activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    int i = this.activity.getItem(1);
    if (i < this.activity.layouts.length) {
      this.activity.viewPager.setCurrentItem(i);
    } else {
        this.activity.finish();
    }
  }
}
