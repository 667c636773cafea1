/*
 * Builds an Html.ImageGetter that turns a base64 data-URI image source into a Drawable scaled by
 * the screen density, and uses scaleBitmap for the resize. scaleBitmap makes a scaled copy and
 * recycles the original, unless Android handed back the same bitmap. getimage returns the ratio of
 * its second argument to its first.
 */
package com.xh.module_base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DrawableUtils {
    public static Html.ImageGetter getImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The payload is the segment after the first comma; a source with no comma, or
                // bytes that do not decode to an image, yields null.
                String[] parts = source.split(",");
                if (parts.length < 2) {
                    return null;
                }
                byte[] bitmapArray = Base64.decode(parts[1], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                if (bitmap == null) {
                    return null;
                }
                Log.d("taghc", "width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
                int density = bitmap.getDensity();
                // Scales by DisplayMetrics.density, e.g. a 100 x 50 image on a density-2.0 screen
                // becomes 200 x 100 pixels.
                bitmap = scaleBitmap(bitmap , XhBaseApplication.getXhBaseApplication().getResources().getDisplayMetrics().density);
                int densityDpi = XhBaseApplication.getXhBaseApplication().getResources().getDisplayMetrics().densityDpi;
                Drawable drawable = new BitmapDrawable(XhBaseApplication.getXhBaseApplication().getResources(), bitmap);
                // The bounds use the bitmap's size converted from its own density to the screen
                // densityDpi, which sets how large the image is laid out in the text.
                drawable.setBounds(0, 0, bitmap.getScaledWidth(densityDpi), bitmap.getScaledHeight(densityDpi));
                Log.d("taghc2", "density:" + density +",densityDpi:" + densityDpi + ",width:" + drawable.getIntrinsicWidth() + ",height:" + drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    // scale the bitmap by the given factor, recycling the original if a new one was created
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth,
                originHeight, matrix, false);
        // Bitmap.createBitmap may return the source itself when no change is needed, such as a
        // scale of 1 on an immutable bitmap; recycling it then would destroy the bitmap being
        // returned.
        if (scaledBitmap.equals(bitmap)) {
            return scaledBitmap;
        }
        bitmap.recycle();
        return scaledBitmap;
    }

    public static double getimage(double origin, double nowisde) {
        // Returns nowisde divided by origin; an origin of 0.0 gives Infinity or NaN rather than an
        // exception.
        return nowisde / origin;
    }
}
