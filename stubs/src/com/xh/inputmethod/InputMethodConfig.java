// Stand-in for the maker's inputmethod library: settings the app hands to the maker's input method. The
// stand-in keeps them in SharedPreferences ("xh_inputmethod"), where that input method would read them.
package com.xh.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;

public class InputMethodConfig {
    private final SharedPreferences prefs;

    private InputMethodConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("xh_inputmethod", Context.MODE_PRIVATE);
    }

    public static InputMethodConfig getInstance(Context context) {
        return new InputMethodConfig(context);
    }

    public InputMethodConfig updateConfig(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }
}
