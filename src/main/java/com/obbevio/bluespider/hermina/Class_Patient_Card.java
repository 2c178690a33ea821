package com.obbevio.bluespider.hermina;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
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

/**
 * Two-page card screen with page dots, prev and next buttons, and a Code 128 barcode built from
 * the stored MR ID.
 */
public class Class_Patient_Card extends AppCompatActivity {

    ViewPager viewPager;
    private LinearLayout dotsLayout;
    TextView infoText;
    ImageView barcodeImage;
    Button btnPrev;
    Button btnNext;
    int[] layouts;

    /**
     * Returns null when the encoder rejects the input with IllegalArgumentException; a
     * WriterException is passed on to the caller.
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

        // Pixels are stored row by row at index y*width+x. At width 1200, pixel (5,2) is at 2405.
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? ContextCompat.getColor(Class_Patient_Card.this,R.color.colorPrimaryDark):ContextCompat.getColor(Class_Patient_Card.this,R.color.white);

            }
        }
        // At 1200×300 there are 360,000 pixels, which take 720,000 bytes in ARGB_4444 against
        // 1,440,000 in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * API 24 and later need the flag overload; FROM_HTML_MODE_LEGACY keeps the same parsing as the
     * older one-argument call.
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

    /**
     * Created with the activity instance, before onCreate runs.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new Class_Patient_Card$4(this);

    /**
     * Rebuilds one dot per layout on every call. Both colour arrays are indexed by currentPage, so
     * each needs at least layouts.length entries.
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

            dots[i].setTextColor(colorsInactive[currentPage]);

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The result can fall outside 0..layouts.length-1; the button listeners check the bounds
     * themselves.
     */
    final int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind the status bar, which changeStatusBarColor makes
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

        // Dots are drawn for page 0 before the adapter is attached, because selecting the first
        // page does not fire onPageSelected.
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        Class_Patient_Card$MyViewPagerAdapter myViewPagerAdapter = new Class_Patient_Card$MyViewPagerAdapter(this);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Posted so it runs after the pager has inflated its pages; before that, findViewById on
        // the pager finds no views.
        viewPager.post(new Class_Patient_Card$1(this));

        viewPager.setPageTransformer(false, new FlipPageViewTransformer());

        btnPrev.setOnClickListener(new Class_Patient_Card$2(this));

        // Prev starts hidden because the pager opens on page 0.
        btnPrev.setVisibility(View.GONE);

        btnNext.setOnClickListener(new Class_Patient_Card$3(this));
    }
}
