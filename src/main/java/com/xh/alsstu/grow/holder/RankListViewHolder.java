/*
 * Passes a row View straight to BaseViewHolder, adding no members.
 */
package com.xh.alsstu.grow.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class RankListViewHolder extends BaseViewHolder {
    public RankListViewHolder(View view) {
        super(view);
    }
}
