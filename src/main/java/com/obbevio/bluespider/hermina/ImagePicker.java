package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * The photo that the camera writes (into one temp file that the FileProvider shares) or that the
 * gallery returns, read back as a bitmap small enough to send in a form field.
 */
public class ImagePicker {
    private static final int MAX_SIDE = 800;

    public static File getTempFile(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "tempImage.jpg");
    }

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != android.app.Activity.RESULT_OK) {
            return null;
        }
        Uri uri = data == null || data.getData() == null ? Uri.fromFile(getTempFile(context)) : data.getData();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
