package com.obbevio.bluespider.hermina;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the dots and buttons in step with the selected page.
 */
class Class_Patient_Card$4 implements ViewPager.OnPageChangeListener {
  private Class_Patient_Card activity;
  
  Class_Patient_Card$4(Class_Patient_Card activity) {
    this.activity = activity;
  }
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public void onPageSelected(int position) {
    this.activity.addBottomDots(position);
    if (position == 0) {
      this.activity.btnNext.setText(this.activity.
              getString(R.string.next));

      this.activity.btnPrev.setVisibility(View.GONE);
      return;
    }
      // With two layouts, index 1 is the last page, so its label becomes start; every other page
      // shows next.
      this.activity.btnNext.setText(this.activity.getString(
              position == this.activity.layouts.length - 1 ? R.string.start : R.string.next));

      this.activity.btnPrev.setVisibility(View.VISIBLE);
  }
}
