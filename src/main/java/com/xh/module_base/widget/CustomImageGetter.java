/*
 * Resolves image sources for Html text when they are inline data URIs. The part after "base64," is
 * decoded into a bitmap and wrapped in a BitmapDrawable, and any other source yields null. Bounds
 * are set only while a current activity is alive. The drawable is scaled by density squared, and
 * when that would exceed the screen width it is capped to the screen width, with the height scaled
 * by the ratio from DrawableUtils.getimage.
 */
package com.xh.module_base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.DrawableUtils;
import com.xh.xhcore.common.base.XhBaseApplication;

public class CustomImageGetter implements Html.ImageGetter {
    @Override
    public Drawable getDrawable(String source) {
        if(TextUtils.isEmpty(source)){
            return null;
        }
        Bitmap bitmap;
        BitmapDrawable bitmapDrawable = null;
        // 解码
        if (source.startsWith("data:img/") || source.startsWith("data:image/")) {
            // 7 is the length of "base64,", so the substring starts at the first payload
            // character.
            String base64Code = source.substring(source.indexOf("base64,") + 7, source.length());
            if (TextUtils.isEmpty(base64Code)) {
                return null;
            }
            byte[] decodedString;
            decodedString = Base64.decode(base64Code, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            bitmapDrawable = new BitmapDrawable(XhBaseApplication.getXhBaseApplication().getResources(), bitmap);
            float scale = XhBaseApplication.getXhBaseApplication().getResources().getDisplayMetrics().density;
            Activity currentActivity = AppUtils.getCurrentActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                int scWidth = ((WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                // Example: at density 2, an intrinsic width of 200 gives 200 × 2 × 2 = 800. On a
                // 720-pixel screen that exceeds the width, so the bounds become 720 wide. A width
                // of 150 at density 1.5 gives about 337 and keeps the scaled size.
                if (bitmapDrawable.getIntrinsicWidth() * scale * scale > scWidth) {
                    bitmapDrawable.setBounds(0, 0, scWidth, (int) (DrawableUtils.getimage(bitmapDrawable.getIntrinsicWidth(), scWidth) * bitmapDrawable.getIntrinsicHeight()));
                } else {
                    bitmapDrawable.setBounds(0, 0, (int) (bitmapDrawable.getIntrinsicWidth() * scale * scale), (int) (bitmapDrawable.getIntrinsicHeight() * scale * scale));
                }
            }
        }
        // Null for empty or non-data sources. The drawable has no bounds set when no live activity
        // was found.
        return bitmapDrawable;
    }
}
