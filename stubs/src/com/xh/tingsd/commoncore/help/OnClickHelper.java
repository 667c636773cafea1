// Stand-in for the maker's common-core library: fast-repeat click check; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.help;

public class OnClickHelper {
    public static boolean isFastDoubleClick(long timeSpan) {
        return com.xh.module_base.util.OnClickHelper.isFastDoubleClick(timeSpan);
    }

    public static boolean isFastDoubleClick() {
        return com.xh.module_base.util.OnClickHelper.isFastDoubleClick();
    }
}
