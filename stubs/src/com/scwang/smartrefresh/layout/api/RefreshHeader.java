// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): marks a refresh header. A header
// that is a View is shown above the content while refreshing (getView() may name another view).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    default View getView() {
        return this instanceof View ? (View) this : null;
    }
}
