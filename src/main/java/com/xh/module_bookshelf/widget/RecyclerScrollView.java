/*
 * A vertical ScrollView that takes over a touch gesture from its children once the finger has
 * moved vertically farther than the platform's scaled touch slop from where it went down.
 * onInterceptTouchEvent records the down position and compares each move against it. Every
 * constructor reads the slop once from ViewConfiguration.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 垂直滑动超过系统触摸阈值时拦截触摸事件，由本ScrollView处理滚动
 */
public class RecyclerScrollView extends ScrollView {

    private int slop;
    /**
     * Raw Y of the last ACTION_DOWN, in screen pixels.
     */
    private int touch;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so the distance does not shift as the content scrolls.
                // With a slop of 8, a move from 300 to 309 intercepts, but a move to 308 is left
                // to the children.
                if (Math.abs((int) ev.getRawY() - touch) > slop)
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
