/*
 * Callback contract that hands one entity of type T for refreshing.
 */
package com.xh.alsstu.widget.interfaces;

public interface RefreshItemListener<T> {

    void refresh(T entity);
}
