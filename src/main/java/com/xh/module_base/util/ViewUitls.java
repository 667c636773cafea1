/*
 * Small view helpers: a vertical, non-reversed linear layout for a RecyclerView, and null-safe
 * TextView text.
 */
package com.xh.module_base.util;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View 工具
 */
public class ViewUitls {
    /**
     * 竖向列表
     */
    public static void initRv(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false));
    }

    public static String getText(TextView tv) {
        // Returns an empty string for a null view or null text.
        return tv == null || tv.getText() == null ? "" : tv.getText().toString();
    }
}
