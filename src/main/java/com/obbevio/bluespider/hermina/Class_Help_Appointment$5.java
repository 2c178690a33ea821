package com.obbevio.bluespider.hermina;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the dots and the two buttons in step with the selected slide.
 */
class Class_Help_Appointment$5 implements ViewPager.OnPageChangeListener {
    private Class_Help_Appointment activity;
    Class_Help_Appointment$5(Class_Help_Appointment activity) {
        this.activity = activity;
    }
    @Override
    public void onPageSelected(int position)
    {

        // Redraws the dots first, then sets the button labels for this position.
        activity.addBottomDots(position);

        //MENGUBAH TOMBOL SES DENGAN SELESAI SAAT BERADA DI SLIDE TERAKHIR
        if (position == 0)
        {

            // The state for page 0 when the user returns to it. The first showing of page 0 is set
            // up in onCreate.
            activity.btnNext.setText(activity.getString(R.string.skp_tutorial));
            activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.darker_gray));
            activity.btnPrev.setVisibility(View.GONE);
        }
        else if (position == activity.layouts.length - 1)
        {

            activity.btnNext.setText(activity.getString(R.string.fnsh_tutorial));
            activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.txtDrkBlue));
            activity.btnPrev.setVisibility(View.VISIBLE);
        }
        else
        {

            activity.btnNext.setText(activity.getString(R.string.skp_tutorial));
            activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.darker_gray));
            activity.btnPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }
}
