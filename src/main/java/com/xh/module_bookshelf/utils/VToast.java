/*
 * Forwards short, long and error toasts to MessageHelper; showError shows a long toast, e.g. code
 * 404 with "x" shows "404----x".
 */
package com.xh.module_bookshelf.utils;

import com.xh.module_base.help.MessageHelper;

public class VToast {
    @Deprecated
    public static void showShort(String msg){
       MessageHelper.showToast(msg);
    }
    @Deprecated
    public static void showLong(String msg){
        MessageHelper.showLongToast(msg);
    }
    @Deprecated
    public static void showError(int errorCode,String msg){
        showLong(errorCode+"----"+msg);
    }

}
