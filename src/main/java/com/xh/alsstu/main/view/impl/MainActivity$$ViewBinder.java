/*
 * Binds the MainActivity pager: bind finds the required R.id.pager view in the source, casts it to
 * NoScrollViewpager and stores it in the target's field. unbind nulls that field.
 */
package com.xh.alsstu.main.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import com.xh.alsstu.R;
import com.xh.alsstu.widget.NoScrollViewpager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (NoScrollViewpager) finder.castView(view, R.id.pager, "field 'pager'");
    }

    @Override
    public void unbind(T target) {
        target.pager = null;
    }
}
