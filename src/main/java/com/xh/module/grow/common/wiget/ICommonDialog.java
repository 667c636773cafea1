/*
 * Callback pair a dialog uses to report a choice or a cancel.
 */
package com.xh.module.grow.common.wiget;

@Deprecated
public interface ICommonDialog {
    public void confirm(Object... args);


    public void cancel(Object...args);
}
