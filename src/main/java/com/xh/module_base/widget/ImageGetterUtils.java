package com.xh.module_base.widget;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Html 图片解析：内联 data URI 图片交给 {@link CustomImageGetter}
 */
public class ImageGetterUtils {
    public static Html.ImageGetter getImageGetter(Context context, TextView textView) {
        return new CustomImageGetter();
    }
}
