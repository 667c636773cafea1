/*
 * Finds a child view by id with an unchecked cast to the caller's expected type.
 */
package com.xh.module_bookshelf.utils;

import android.view.View;

public class ViewUtil {

    public static <T extends View> T getView(View layout, int id) {
        return (T) layout.findViewById(id);
    }
}
