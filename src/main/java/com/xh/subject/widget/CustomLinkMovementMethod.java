/*
 * Link movement method that lets link spans handle touches as usual. When a finger-up on the text
 * is not consumed by a link, it is passed on as a click on the TextView's parent ViewGroup.
 * getInstance creates one shared instance on first use.
 */
package com.xh.subject.widget;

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
        boolean result = super.onTouchEvent(widget, buffer, event);
        // 如果事件没有被处理，就把点击事件分发给父控件
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent viewParent = widget.getParent();
            if (viewParent instanceof ViewGroup) {
                return ((ViewGroup) viewParent).performClick();
            }
        }
        return result;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();
        return sInstance;
    }
}
