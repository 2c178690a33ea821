/*
 * Runs a sixteen-page help slideshow about appointments in a ViewPager, with a row of bullet dots
 * that marks the current page and previous/next buttons. onCreate sets up the toolbar, fills the
 * layout id array, draws the dots, attaches MyViewPagerAdapter (one inflated layout per page) and
 * registers PageChangeListener, which redraws the dots and updates the buttons each time a page is
 * selected. A task posted to the pager's queue finds the image views inside the inflated pages and
 * has Glide fetch each slide picture from the server. If starting a request throws, that view gets
 * a bundled drawable instead. The layouts array drives the page count, the dot count and the
 * end-of-slides check, so it must be filled before the dots are drawn or the adapter is attached.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The two static nested classes get no implicit outer reference, so each holds this activity
 * explicitly and reads its package-private fields (layouts, btnNext, btnPrev) directly.
 */
public class Class_Help_Appointment extends AppCompatActivity
{

    ViewPager viewPager;
    private LinearLayout dotsLayout;
    Button btnPrev;
    Button btnNext;
    /**
     * Holds the layout resource id for each page in display order. Its length is the page count
     * for the adapter, the dot row and the next-button bounds check.
     */
    int[] layouts;

    @Override
    public void onBackPressed()
    {

        // Calls finish() without calling super, so back always closes the help screen. It never
        // steps back through the slides.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_appointment);

        //MENG-INISIALISASI KOMPONEN TOOLBAR DAN MENAMBAHKANNYA KE SISTEM
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation icon and its click handler are set only when the layout actually contains
        // a toolbar.
        if (toolbar != null)
        {
            //MENGGANTI IKON PADA TOOLBAR
            toolbar.setNavigationIcon(R.drawable.ic_back);

            //MENGGANTI FUNGSI DARI IKON PADA TOOLBAR
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Sends the toolbar's navigation click to the same close-the-screen path as
                    // the hardware back button.
                    onBackPressed();
                }
            });
        }

        //MENG-INISIALISASI KOMPONEN TAMPILAN DARI XML
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // An offscreen limit of 16 keeps every page within 16 positions of the current one. With
        // 16 pages that covers every index from 0 to 15, so all pages stay inflated and the image
        // lookups below can reach views on pages that are not showing.
        viewPager.setOffscreenPageLimit(16);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnPrev = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);

        //MEN-DEKLARASIKAN ALAMAT FILE XML TAMPILAN
        layouts = new int[]
                {
                        R.layout.help_appointment_slide_01,
                        R.layout.help_appointment_slide_10,
                        R.layout.help_appointment_slide_11,
                        R.layout.help_appointment_slide_12,
                        R.layout.help_appointment_slide_13,
                        R.layout.help_appointment_slide_14,
                        R.layout.help_appointment_slide_15,
                        R.layout.help_appointment_slide_16,
                        R.layout.help_appointment_slide_17,
                        R.layout.help_appointment_slide_02,
                        R.layout.help_appointment_slide_03,
                        R.layout.help_appointment_slide_04,
                        R.layout.help_appointment_slide_05,
                        R.layout.help_appointment_slide_06,
                        R.layout.help_appointment_slide_07,
                        R.layout.help_appointment_slide_08
                };

        //MEN-INISIALISASI PANDUAN TITIK DI LAYOUT XML
        addBottomDots(0);

        //MENG-INISIALISASI DAN MEN-DEKLARASIKAN ADAPTER DARI VIEWPAGER
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(this);
        // getCount reads layouts.length, so this must come after the array is assigned.
        viewPager.setAdapter(myViewPagerAdapter);

        //MENAMBAHKAN LISTENER SAAT TERJADI PERUBAHAN PADA HALAMAN VIEWPAGER
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Posting defers the image lookups to a later pass of the main thread's message queue,
        // after this onCreate call has returned. findViewById on the pager only finds views in
        // pages it has already inflated.
        viewPager.post(new Runnable()
        {

            @Override
            public void run()
            {

                //MENG-INISIALISASI HALAMAN YANG DITAMPILKAN DI AWAL VIEWPAGER
                viewPager.setCurrentItem(0);

                //MENG-INISIALISASI DAN MENAMPILKAN GAMBAR PADA SETIAP SLIDE VIEWPAGER
                ImageView image01 = (ImageView) viewPager.findViewById(R.id.image01);
                // Each lookup searches every inflated page for the id, so imageN is matched to
                // slideN.png by view id and not by page position. The layouts array does not list
                // slides in numeric order (01, 10–17, then 02–08).
                ImageView image02 = (ImageView) viewPager.findViewById(R.id.image02);
                ImageView image03 = (ImageView) viewPager.findViewById(R.id.image03);
                ImageView image04 = (ImageView) viewPager.findViewById(R.id.image04);
                ImageView image05 = (ImageView) viewPager.findViewById(R.id.image05);
                ImageView image06 = (ImageView) viewPager.findViewById(R.id.image06);
                ImageView image07 = (ImageView) viewPager.findViewById(R.id.image07);
                ImageView image08 = (ImageView) viewPager.findViewById(R.id.image08);
                ImageView image09 = (ImageView) viewPager.findViewById(R.id.image09);
                ImageView image10 = (ImageView) viewPager.findViewById(R.id.image10);
                ImageView image11 = (ImageView) viewPager.findViewById(R.id.image11);
                ImageView image12 = (ImageView) viewPager.findViewById(R.id.image12);
                ImageView image13 = (ImageView) viewPager.findViewById(R.id.image13);
                ImageView image14 = (ImageView) viewPager.findViewById(R.id.image14);
                ImageView image15 = (ImageView) viewPager.findViewById(R.id.image15);
                ImageView image16 = (ImageView) viewPager.findViewById(R.id.image16);

                // Glide does the download itself asynchronously, so this catch only sees
                // exceptions thrown while the request is built or started. A download that fails
                // later does not reach the fallback below.
                try
                {

                    // With DiskCacheStrategy.NONE and skipMemoryCache(true), Glide keeps no cached
                    // copy, so each time this runs it downloads the picture from the server again.
                    // The URL is CommonUtil.SERVER_IMG followed by the slide path.
                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide1.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image01);

                }
                catch (Exception e)
                {

                    // Fallback: puts the bundled profile_default drawable, decoded to a bitmap,
                    // into the same view.
                    image01.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide2.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image02);

                }
                catch (Exception e)
                {

                    image02.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide3.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image03);

                }
                catch (Exception e)
                {

                    image03.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide4.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image04);

                }
                catch (Exception e)
                {

                    image04.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide5.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image05);

                }
                catch (Exception e)
                {

                    image05.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide6.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image06);

                }
                catch (Exception e)
                {

                    image06.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide7.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image07);

                }
                catch (Exception e)
                {

                    image07.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide8.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image08);

                }
                catch (Exception e)
                {

                    image08.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide9.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image09);

                }
                catch (Exception e)
                {

                    image09.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                // The same request-and-fallback pattern repeats for each of the sixteen image ids.
                // Only the URL number and the target view change.
                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide10.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image10);

                }
                catch (Exception e)
                {

                    image10.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide11.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image11);

                }
                catch (Exception e)
                {

                    image11.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide12.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image12);

                }
                catch (Exception e)
                {

                    image12.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide13.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image13);

                }
                catch (Exception e)
                {

                    image13.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide14.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image14);

                }
                catch (Exception e)
                {

                    image14.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide15.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image15);

                }
                catch (Exception e)
                {

                    image15.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }

                try
                {

                    Glide.with(getApplicationContext())
                            .load(CommonUtil.SERVER_IMG + "/help/appointment/slide16.png")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(image16);
                }
                catch (Exception e)
                {

                    image16.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default));
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // getItem(-1) gives the index one before the current page. On page 0 it yields -1,
                // which the check below rejects.
                int current = getItem(-1);

                // The lower bound keeps setCurrentItem from getting a negative index. On the first
                // page the button does nothing, and it is hidden there anyway.
                if (current >= 0)
                {

                    //MENGARAHKAN KE SLIDE SEBELUMNYA
                    viewPager.setCurrentItem(current, true);
                }
            }
        });

        //MENYEMBUNYIKAN TOMBOL SEBELUMNYA
        btnPrev.setVisibility(View.GONE);

        //MENGATUR FUNGSI TOMBOL SELANJUTNYA
        btnNext.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                //MENGECEK APAKAH MASIH TERSISA SLIDE SELANJUTNYA
                int current = getItem(1);

                // getItem(1) on the last page (index 15) gives 16, which is not below
                // layouts.length (16), so the button closes the screen instead of paging. On any
                // earlier page it animates to the next slide.
                if (current < layouts.length)
                {

                    //MENAMBAHKAN NILAI SLIDE
                    viewPager.setCurrentItem(current, true);
                }
                else
                {

                    //MENUTUP HALAMAN BANTUAN
                    finish();
                }


            }
        });
    }

    //FUNGSI UNTUK INISIALISASI DAN MENAMPILKAN TITIK PANDUAN
    final void addBottomDots(int currentPage)
    {

        // One bullet TextView per page, so the dot count always equals layouts.length.
        TextView[] dots = new TextView[layouts.length];

        // Both color arrays are indexed by the current page, so each must have at least as many
        // entries as there are pages. Each page can then give its dots their own color pair.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Clears the previous row first. Without this, every page change would append a further
        // sixteen dots.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++)
        {

            dots[i] = new TextView(this);
            // From Android N the helper passes FROM_HTML_MODE_LEGACY. Older versions have only the
            // one-argument call. "&#8226;" renders as a bullet character.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                dots[i].setText(fromHtml("&#8226;"));
            }
            else
            {

                dots[i].setText(Html.fromHtml("&#8226;"));
            }


            dots[i].setTextSize(35);
            // Every dot starts with the inactive color of the current page. For example, on page 3
            // all dots get colorsInactive[3], and then dot 3 is recolored with colorsActive[3].
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the empty case. With no layouts there is no dot at currentPage to highlight.
        if (dots.length > 0)
        {

            // Only the dot for the current page gets the active color, which marks the reader's
            // position.
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    /**
     * Picks the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY on Android N and later, and
     * the one-argument form on older versions.
     */
    private static Spanned fromHtml(String source)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            return Html.fromHtml(source);
        }
    }

    //FUNGSI UNTUK MENGETAHUI APAKAH MASIH ADA SLIDE SELANJUTNYA
    final int getItem(int i)
    {

        // Returns the current pager index plus the given offset without range checking. The click
        // handlers do the bounds checks themselves.
        return viewPager.getCurrentItem() + i;
    }

    //LISTENER PADA SAAT TERJADINYA PERUBAHAN SLIDE
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new PageChangeListener(this);

    /**
     * Receives page-selection events from the pager and keeps the dots and both buttons in step
     * with the page. Scroll progress and scroll-state events are ignored.
     */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private Class_Help_Appointment activity;
        PageChangeListener(Class_Help_Appointment activity) {
            this.activity = activity;
        }
        @Override
        public void onPageSelected(int position)
        {

            // The dots are rebuilt from scratch on each selection rather than just recolored.
            activity.addBottomDots(position);

            //MENGUBAH TOMBOL SES DENGAN SELESAI SAAT BERADA DI SLIDE TERAKHIR
            if (position == 0)
            {

                // First page: the next button shows the skp_tutorial text in gray, and previous is
                // hidden because there is no earlier slide.
                activity.btnNext.setText(activity.getString(R.string.skp_tutorial));
                activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.darker_gray));
                activity.btnPrev.setVisibility(View.GONE);
            }
            else if (position == activity.layouts.length - 1)
            {

                // Last page (index layouts.length - 1): the next button shows fnsh_tutorial in the
                // dark blue color, where a tap closes the screen. Previous stays visible.
                activity.btnNext.setText(activity.getString(R.string.fnsh_tutorial));
                activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.txtDrkBlue));
                activity.btnPrev.setVisibility(View.VISIBLE);
            }
            else
            {

                // Any middle page shows the same gray skp_tutorial text as page 0, but with
                // previous visible. Tapping next still advances one page here, not to the end.
                activity.btnNext.setText(activity.getString(R.string.skp_tutorial));
                activity.btnNext.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.darker_gray));
                activity.btnPrev.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Left empty on purpose: the interface requires this method, but only onPageSelected
         * drives the UI.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    //FUNGSI YANG MEN-DEKLARASIKAN DAN MENAMBAHKAN ALAMAT FILE XML KE DALAM VIEWPAGER
    static class MyViewPagerAdapter extends PagerAdapter
    {

        /**
         * Set again in each instantiateItem call, not in the constructor. It is only used right
         * after being assigned.
         */
        private LayoutInflater layoutInflater;
        private Class_Help_Appointment activity;
        MyViewPagerAdapter(Class_Help_Appointment activity) {
            this.activity = activity;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {

            // Asks the activity for the inflater service each time a page is built.
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates with attachToRoot false and then adds the view by hand, which is the usual
            // contract for PagerAdapter. The returned view is also the key object the pager hands
            // back to isViewFromObject and destroyItem.
            View view = layoutInflater.inflate(activity.layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount()
        {
            // The page count comes straight from the activity's layouts array, so adding a layout
            // id there adds a page and a dot.
            return activity.layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj)
        {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            View view = (View) object;
            // Removes the page view that instantiateItem added. This undoes the addView, so the
            // container never holds stale pages.
            container.removeView(view);
        }
    }
}
