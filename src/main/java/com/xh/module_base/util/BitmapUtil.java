/*
 * Decodes data-URI style strings such as "data:image/png;base64,<payload>" into a Bitmap or raw
 * bytes, and returns null for empty input or for text without "base64".
 */
package com.xh.module_base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    public static Bitmap base64ToBitmap(String base64) {
        if (StringUtil.isEmpty(base64)){
            return null;
        }
        //将字符串转换成Bitmap类型
        String[] arr = base64.split(",");
        if (!base64.contains("base64")) {
            return null;
        }
        // Only the segment after the first comma is decoded; BitmapFactory returns null if the
        // bytes are not an image.
        byte[] bitmapArray = Base64.decode(arr[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    public static byte[] base64ToByteArray(String base64) {
        if (StringUtil.isEmpty(base64)){
            return null;
        }
        //将字符串转换成字节数组
        String[] arr = base64.split(",");
        if (!base64.contains("base64")) {
            return null;
        }
        return Base64.decode(arr[1], Base64.DEFAULT);
    }
}
