/*
 * Deprecated listening screen contract for showing text, images and total time, loading questions,
 * toggling pause and skip, and closing.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

@Deprecated
public interface IListenAct {
    void setView(String title, String content, String url, String imgIntroduction);
    void setImg(String url, String imgList);
    void setTime(String totalTime, String url);
    void setDatas(List<Questions> questions);
    void changeState(boolean isPause);
    void enableView();
    void finishSelf();

    void showSkip(boolean canSkip);
}
