/*
 * Re-exposes the FlexibleDivider library's horizontal divider builder under this package and adds
 * nothing beyond the Context constructor.
 */
package com.xh.module_bookshelf.utils;

import android.content.Context;

/**
 * 列表分割线（RecyclerView-FlexibleDivider）
 */
public class HorizontalDividerItemDecoration {

    public static class Builder extends com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
