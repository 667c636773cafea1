// Stand-in for the maker's common-core library: hands objects between screens; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.help;

import android.content.Intent;

public class DataPorterHelper {
    public static <T> T get(String key) {
        return com.xh.module_base.help.DataPorterHelper.get(key);
    }

    public static String save(Object object) {
        return com.xh.module_base.help.DataPorterHelper.save(object);
    }

    public static void saveToIntent(String name, Object object, Intent intent) {
        com.xh.module_base.help.DataPorterHelper.saveToIntent(name, object, intent);
    }

    public static <T> T getFromIntent(String name, Intent intent) {
        return com.xh.module_base.help.DataPorterHelper.getFromIntent(name, intent);
    }
}
