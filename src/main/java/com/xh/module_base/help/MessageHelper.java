/*
 * Deprecated toast helpers that pass each call unchanged to
 * com.xh.tingsd.commoncore.help.MessageHelper.
 */
package com.xh.module_base.help;

@Deprecated
public class MessageHelper {

    @Deprecated
    public static void showToast(CharSequence text) {
        com.xh.tingsd.commoncore.help.MessageHelper.showToast(text);
    }

    @Deprecated
    public static void showLongToast(CharSequence text) {
        com.xh.tingsd.commoncore.help.MessageHelper.showLongToast(text);
    }
}
