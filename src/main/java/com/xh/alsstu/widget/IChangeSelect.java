/*
 * Callback through which a host receives the bar view and the newly selected tab index.
 */
package com.xh.alsstu.widget;

import android.view.View;

public interface IChangeSelect {
    void change(View bottomBar, int index);
}
