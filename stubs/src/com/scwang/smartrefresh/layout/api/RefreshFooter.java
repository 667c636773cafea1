// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): marks a load-more footer. A footer
// that is a View is shown below the content while loading (getView() may name another view).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    default View getView() {
        return this instanceof View ? (View) this : null;
    }
}
