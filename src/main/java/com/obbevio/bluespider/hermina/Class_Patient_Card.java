/*
 * Shows a two-page patient card in a ViewPager with a flip transition, page dots and Prev/Next
 * buttons. After the pager is attached, CardContentLoader fills the card with the stored MR ID and
 * name and draws the MR ID as a CODE_128 barcode through ZXing. PageChangeListener redraws the
 * dots and updates the buttons on each page change. Pressing Next on the last page closes the
 * screen.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class Class_Patient_Card extends AppCompatActivity {

    ViewPager viewPager;
    private LinearLayout dotsLayout;
    TextView infoText;
    ImageView barcodeImage;
    Button btnPrev;
    Button btnNext;
    int[] layouts;

    /**
     * ZXing's BitMatrix is copied row by row into an ARGB pixel array: a set module gets
     * colorPrimaryDark and a clear one gets white. An IllegalArgumentException from the encoder
     * yields null instead of a bitmap.
     */
    final Bitmap TextToImageEncode(String Value, BarcodeFormat format, int imgWidth, int imgHeight) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    format,
                    imgWidth,
                    imgHeight,
                    null
            );

        } catch (IllegalArgumentException IAe){
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // The array is row-major. With width 1200, pixel (5, 2) lands at index 2 * 1200 + 5 =
            // 2405.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? ContextCompat.getColor(Class_Patient_Card.this,R.color.colorPrimaryDark):ContextCompat.getColor(Class_Patient_Card.this,R.color.white);

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * API 24 and up uses the flag-taking fromHtml with legacy mode. Older versions fall back to
     * the one-argument form.
     */
    static Spanned htmlToSpanned(String htmlText) {
        Spanned s;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            s = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);

        } else

        {
            s = Html.fromHtml(htmlText);

        }

        return s;

    }

    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new PageChangeListener(this);

    /**
     * Rebuilds the dots from scratch on each call, one per layout. Both color arrays are indexed
     * by page, so they need an entry for every page.
     */
    final void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);

        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);

            // &#8226; renders as a bullet character.
            dots[i].setText(htmlToSpanned("&#8226;"));

            dots[i].setTextSize(35);

            // All dots first take the inactive color for the current page. Only the current dot is
            // then recolored below. With two pages on page 1, both get colorsInactive[1] and dot 1
            // gets colorsActive[1].
            dots[i].setTextColor(colorsInactive[currentPage]);

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the page at an offset from the current one. On page 1, getItem(1) is 2, which the
     * Next listener compares against the page count.
     */
    final int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays the content out behind the status bar, which changeStatusBarColor then makes
            // transparent.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.class_patient_card);

        // layouts of the card pages
        layouts = new int[]{
                R.layout.viewpagerone,
                R.layout.viewpagertwo};

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);

        // Drawn before the adapter is set, so page 0's dot is active from the start.
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(this);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Posting defers the lookups of views inside the inflated pages until after onCreate
        // returns and the pager is attached.
        viewPager.post(new CardContentLoader(this));

        viewPager.setPageTransformer(false, new FlipPageViewTransformer());

        btnPrev.setOnClickListener(new PrevClickListener(this));

        btnPrev.setVisibility(View.GONE);

        btnNext.setOnClickListener(new NextClickListener(this));
    }

    static class CardContentLoader implements Runnable {

      private Class_Patient_Card activity;

      CardContentLoader(Class_Patient_Card activity) {
        this.activity = activity;
      }

      public void run()
      {
        this.activity.viewPager.setCurrentItem(0);

        // findViewById on the pager searches the page views it has inflated and returns the first
        // view with this id.
        this.activity.infoText = ((TextView)this.activity.viewPager.
                findViewById(R.id.infoview));

        this.activity.infoText.setVisibility(View.GONE);

        this.activity.barcodeImage = ((ImageView)this.activity.viewPager.
                findViewById(R.id.barcodeview));

        this.activity.barcodeImage.setVisibility(View.GONE);

        // The HTML markup gives the labels their line breaks and spacing. The monospace typeface
        // set below lines the two values up.
        String str = "<br/><br/>MR ID&nbsp&nbsp: " + MyApplication.getInstance().getPrefManager().getVC_mr_id().trim() + "<br/>";

        str = str + "Name&nbsp&nbsp&nbsp: " + MyApplication.getInstance().getPrefManager().getVC_name().trim() + "<br/>";

        this.activity.infoText.setText(Class_Patient_Card.htmlToSpanned(str));

        this.activity.infoText.setTypeface(Typeface.MONOSPACE);

        this.activity.infoText.setVisibility(View.VISIBLE);

        // With an empty MR ID, only the text is shown and no barcode is drawn.
        if (MyApplication.getInstance().getPrefManager().getVC_mr_id().trim().trim().length() == 0)
        {
          this.activity.barcodeImage.setVisibility(View.GONE);

          return;
        }

        try {
          // CODE_128 is encoded at 1200 by 300 pixels from the trimmed MR ID.
          Bitmap bitmap = this.activity.TextToImageEncode(MyApplication.getInstance().getPrefManager().getVC_mr_id().trim(), BarcodeFormat.CODE_128, 1200, 300);

          this.activity.barcodeImage.setImageBitmap(bitmap);

          this.activity.barcodeImage.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
          this.activity.barcodeImage.setVisibility(View.GONE);

          e.printStackTrace();
        }
      }
    }

    static class PrevClickListener implements View.OnClickListener {
      private Class_Patient_Card activity;

      PrevClickListener(Class_Patient_Card activity) {
        this.activity = activity;
      }

      public void onClick(View view) {
        int i = this.activity.getItem(-1);
        // Ignored on the first page, where the offset gives -1.
        if (i >= 0) {
          this.activity.viewPager.setCurrentItem(i, true);
        }
      }
    }

    static class NextClickListener implements View.OnClickListener {
      private Class_Patient_Card activity;

      NextClickListener(Class_Patient_Card activity) {
        this.activity = activity;
      }

      public void onClick(View view) {
        int i = this.activity.getItem(1);
        // With two layouts, Next on page 1 asks for page 2, which is out of range, so the screen
        // finishes instead.
        if (i < this.activity.layouts.length) {
          this.activity.viewPager.setCurrentItem(i);
        } else {
            this.activity.finish();
        }
      }
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {
      private Class_Patient_Card activity;

      PageChangeListener(Class_Patient_Card activity) {
        this.activity = activity;
      }

      public void onPageScrollStateChanged(int state) {}

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      public void onPageSelected(int position) {
        this.activity.addBottomDots(position);
        // The first page hides Prev. On any other page Prev is shown, and Next reads "start" on
        // the last page.
        if (position == 0) {
          this.activity.btnNext.setText(this.activity.
                  getString(R.string.next));

          this.activity.btnPrev.setVisibility(View.GONE);
          return;
        }
          this.activity.btnNext.setText(this.activity.getString(
                  position == this.activity.layouts.length - 1 ? R.string.start : R.string.next));

          this.activity.btnPrev.setVisibility(View.VISIBLE);
      }
    }

    static class MyViewPagerAdapter extends PagerAdapter {

      private LayoutInflater layoutInflater;
      private Class_Patient_Card activity;

      MyViewPagerAdapter(Class_Patient_Card activity) {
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
        // Each page is inflated from layouts[position] and added to the container. The view itself
        // is returned as the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes that same view.
        this.layoutInflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View view = this.layoutInflater.inflate(this.activity.layouts[position], container, false);

        container.addView(view);

        return view;
      }

      public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
      {
        return view == object;
      }
    }
}
