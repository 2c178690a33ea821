package com.obbevio.bluespider.hermina;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Fills the card with the MR ID and name and draws the MR ID as a 1200×300 Code 128 barcode.
 */
class Class_Patient_Card$1 implements Runnable {

  private Class_Patient_Card activity;
  
  Class_Patient_Card$1(Class_Patient_Card activity) {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.viewPager.setCurrentItem(0);

    // findViewById on the pager searches the pages that are already inflated, so whichever page
    // holds infoview and barcodeview is used.
    this.activity.infoText = ((TextView)this.activity.viewPager.
            findViewById(R.id.infoview));

    this.activity.infoText.setVisibility(View.GONE);

    this.activity.barcodeImage = ((ImageView)this.activity.viewPager.
            findViewById(R.id.barcodeview));

    this.activity.barcodeImage.setVisibility(View.GONE);

    String str = "<br/><br/>MR ID&nbsp&nbsp: " + MyApplication.getInstance().getPrefManager().getVC_mr_id().trim() + "<br/>";

    str = str + "Name&nbsp&nbsp&nbsp: " + MyApplication.getInstance().getPrefManager().getVC_name().trim() + "<br/>";

    this.activity.infoText.setText(Class_Patient_Card.htmlToSpanned(str));

    // A monospace font keeps the padded labels lined up.
    this.activity.infoText.setTypeface(Typeface.MONOSPACE);

    this.activity.infoText.setVisibility(View.VISIBLE);

    // With an empty MR ID the text is still shown, but encoding is skipped and the barcode stays
    // hidden.
    if (MyApplication.getInstance().getPrefManager().getVC_mr_id().trim().trim().length() == 0)
    {
      this.activity.barcodeImage.setVisibility(View.GONE);

      return;
    }

    try {
      Bitmap bitmap = this.activity.TextToImageEncode(MyApplication.getInstance().getPrefManager().getVC_mr_id().trim(), BarcodeFormat.CODE_128, 1200, 300);

      this.activity.barcodeImage.setImageBitmap(bitmap);

      this.activity.barcodeImage.setVisibility(View.VISIBLE);
    } catch (WriterException e) {
      // An encoding failure hides only the barcode; the text stays visible.
      this.activity.barcodeImage.setVisibility(View.GONE);

      e.printStackTrace();
    }
  }
}
