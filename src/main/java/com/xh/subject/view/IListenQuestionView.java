/*
 * Listening-question view on IBaseView: the caller asks whether it is paused, swaps in a child
 * Fragment, shows HomeWorkState tips, title, tip strings and time, and reads back the homework
 * name and position.
 */
package com.xh.subject.view;

import androidx.fragment.app.Fragment;

import com.xh.subject.bean.HomeWorkState;
import com.xh.xhcore.common.base.IBaseView;

public interface IListenQuestionView extends IBaseView {

    boolean isPause();

    void setImg(String url, String imgList);

    void gotoNext();

    void conComplete();

    void showStatusTips(HomeWorkState state);

    void initFragment(Fragment smallFragment);

    void finish();

    String getHomeworkName();

    int getHomeworkPosition();

    void setTipsContent(String big, String point, String small, String audio);

    void setTitleContent(String title);

    void showSmallAudioIndexTips(String text);

    void updateTime(int time);
}
