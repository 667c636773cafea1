/*
 * Single-method callback that passes one bean of type T to its implementer.
 */
package com.xh.module_base.interfaces;

public interface EditBeanListener<T> {
	void editBean(T bean);
}
