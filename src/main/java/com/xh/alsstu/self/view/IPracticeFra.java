/*
 * Callbacks the practice list presenter drives: show items, reload, upload one entry, and reach
 * the host activity.
 */
package com.xh.alsstu.self.view;

import android.app.Activity;

import com.xh.module.practice.mvp.model.bean.SelfTrain;

import java.util.List;

public interface IPracticeFra {



    void refresh(List<SelfTrain> list);

    void change();

    Activity activty();
    void upload(SelfTrain bean , int postion);
}
