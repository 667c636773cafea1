/*
 * Generic callback handing a clicked item of type T to its listener.
 */
package com.xh.subject.widget.interfaces;

public interface EditOrGetBeanListener<T> {
    void onClickBean(T t);
}
