/*
 * The presenter hands over the merged book and desk pairs, already sorted with the most recent
 * first.
 */
package com.xh.module.practice.mvp.view;

import com.xh.module.practice.mvp.model.bean.BookAndDesk;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * 栏目书桌：书本轮播
 */
public interface IPracticeSubPageView extends IBaseView {

    void updateView(ArrayList<BookAndDesk> bookAndDesk);
}
