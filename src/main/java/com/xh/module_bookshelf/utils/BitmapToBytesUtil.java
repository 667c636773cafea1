/*
 * Encodes a Bitmap as PNG bytes in memory and returns null for a null bitmap; PNG is lossless, so
 * the quality value 100 has no effect.
 */
package com.xh.module_bookshelf.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapToBytesUtil {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
