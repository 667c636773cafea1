/*
 * Shows success, error or info toasts by calling CustomToast.show with a fixed first argument for
 * each kind, followed by the message.
 */
package com.xh.module_base.util;

import com.xh.module_base.widget.CustomToast;

/**
 * @Description: toast显示工具类
 */
public class CustomToastUtil {
    public static void showSuccessToast(String msg){
        CustomToast.show(0, msg);
    }

    public static void showErrorToast(String msg){
        CustomToast.show(1, msg);
    }

    public static void showInfoToast(String msg){
        CustomToast.show(2, msg);
    }
}
