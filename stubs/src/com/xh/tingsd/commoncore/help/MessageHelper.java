// Stand-in for the maker's common-core library: toasts from any thread.
package com.xh.tingsd.commoncore.help;

import android.text.TextUtils;
import android.widget.Toast;

import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.xhcore.common.base.XhBaseApplication;

public class MessageHelper {

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RxFunctions.runMainThreadSafe(() ->
                Toast.makeText(XhBaseApplication.getXhBaseApplication(), text, duration).show());
    }
}
