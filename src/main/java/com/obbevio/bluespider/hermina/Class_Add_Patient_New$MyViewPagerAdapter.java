package com.obbevio.bluespider.hermina;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies one page per entry in the activity's layouts array.
 */
class Class_Add_Patient_New$MyViewPagerAdapter
  extends PagerAdapter
{
  private LayoutInflater layoutInflater;
  private Class_Add_Patient_New activity;
  
  Class_Add_Patient_New$MyViewPagerAdapter(Class_Add_Patient_New activity)
  {
    this.activity = activity;
  }
  
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
  {
    container.removeView((View)object);
  }
  
  public int getCount()
  {
    return this.activity.layouts.length;
  }
  
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position)
  {
    this.layoutInflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    // Inflated with attachToRoot false and added explicitly, so the returned page view is the same
    // object destroyItem removes and isViewFromObject compares.
    View pageView = this.layoutInflater.inflate(this.activity.layouts[position], container, false);
    container.addView(pageView);
    return pageView;
  }
  
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
  {
    // Identity comparison works because instantiateItem returns the page view itself as the key.
    return view == object;
  }
}
