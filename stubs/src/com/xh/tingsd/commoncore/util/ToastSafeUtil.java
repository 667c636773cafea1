// Stand-in for the maker's common-core library: toasts that may be shown from any thread.
package com.xh.tingsd.commoncore.util;

import com.xh.tingsd.commoncore.help.MessageHelper;

public class ToastSafeUtil {
    public static void showLong(String text) {
        MessageHelper.showLongToast(text);
    }
}
