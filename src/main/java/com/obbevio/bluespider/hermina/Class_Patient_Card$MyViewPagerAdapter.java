package com.obbevio.bluespider.hermina;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per entry in layouts. The inflated view itself is the page key, so isViewFromObject
 * compares identity.
 */
class Class_Patient_Card$MyViewPagerAdapter extends PagerAdapter {

  private LayoutInflater layoutInflater;
  private Class_Patient_Card activity;
  
  Class_Patient_Card$MyViewPagerAdapter(Class_Patient_Card activity) {
    this.activity = activity;
  }
  
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
  {
    container.removeView((View)object);
  }
  
  public int getCount() {
    return this.activity.layouts.length;
  }
  
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position)
  {
    // "layout_inflater" is the system service name for LayoutInflater.
    this.layoutInflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    
    // Inflated with attachToRoot false and then added by hand, so destroyItem can remove exactly
    // this view.
    View view = this.layoutInflater.inflate(this.activity.layouts[position], container, false);
    
    container.addView(view);
    
    return view;
  }
  
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
  {
    return view == object;
  }
}
