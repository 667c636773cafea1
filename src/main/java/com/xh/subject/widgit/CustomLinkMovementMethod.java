/*
 * Lets a TextView with links pass taps that hit no link on to its parent. Each touch goes to
 * LinkMovementMethod first. Only when that does not handle it and the action is a finger-up does
 * the parent ViewGroup's performClick run, and its result is returned. getInstance lazily creates
 * one shared instance, which holds no per-view state.
 */
package com.xh.subject.widgit;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod sInstance;

    @Override

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        boolean result= super.onTouchEvent(widget, buffer, event);
        // If link clicked, return

        if(result) {
            return result;
        }

        // 根据父View判断是否响应自身点击

        if (event.getAction() == MotionEvent.ACTION_UP){
            ViewParent pViewParent = widget.getParent();
            if (pViewParent instanceof ViewGroup){
                ViewGroup parent = (ViewGroup) pViewParent;
                return parent.performClick();
            }
        }
        return result;
    }


    public static CustomLinkMovementMethod getInstance() {
        if (null == sInstance){
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }
}
