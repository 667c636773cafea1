/*
 * Holds a View together with the running width of that view plus all views before it, so layout
 * code can tell whether the next view still fits.
 */
package com.xh.subject.model.bean;

import android.view.View;

/**
 * 用以用来计算view的占用的宽度，和自身的左边距，是否可以继续放在后面
 * 不需要序列化，仅用于辅助功能（逻辑）
 */
public class ViewModel {
    private float total;//之前view + 当前view所占总宽度
    private View view;//当前要要绘制的view

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
