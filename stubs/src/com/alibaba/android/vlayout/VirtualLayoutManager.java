// Stand-in for vlayout 1.2 (com.alibaba.android.vlayout), see LayoutHelper: the layout manager of a
// DelegateAdapter list; every section is linear, so it lays rows out as a vertical list.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
