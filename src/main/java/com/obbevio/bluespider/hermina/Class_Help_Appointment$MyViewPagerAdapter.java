package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//FUNGSI YANG MEN-DEKLARASIKAN DAN MENAMBAHKAN ALAMAT FILE XML KE DALAM VIEWPAGER
class Class_Help_Appointment$MyViewPagerAdapter extends PagerAdapter
{

    /**
     * Fetched again on every call to instantiateItem.
     */
    private LayoutInflater layoutInflater;
    private Class_Help_Appointment activity;
    Class_Help_Appointment$MyViewPagerAdapter(Class_Help_Appointment activity) {
        this.activity = activity;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {

        // Inflated without attaching, then added by hand. The view itself is returned as the page
        // key.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(activity.layouts[position], container, false);
        container.addView(view);

        return view;
    }

    @Override
    public int getCount()
    {
        return activity.layouts.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj)
    {
        // The page key is the view, so an identity check is enough.
        return view == obj;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        View view = (View) object;
        // Rarely reached, because the offscreen limit keeps all slides alive.
        container.removeView(view);
    }
}
