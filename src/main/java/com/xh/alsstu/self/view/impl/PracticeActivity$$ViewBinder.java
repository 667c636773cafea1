/*
 * ButterKnife binder that finds the head and pager views by id and assigns them to
 * PracticeActivity's fields. unbind sets both fields back to null.
 */
package com.xh.alsstu.self.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import com.xh.alsstu.R;

public class PracticeActivity$$ViewBinder<T extends com.xh.alsstu.self.view.impl.PracticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.head, "field 'head'");
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.head = null;
    target.pager = null;
  }
}
