/*
 * Declares the calls a listening screen takes to set questions, toggle its state, show timer text
 * and images, offer skipping and close.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IListenAct {
    /**
     * 切换状态
     *
     * @param canMove
     */
    void changeState(boolean canMove);

    void setDatas(List<Questions> questions);

    void finishSelf();

    void setTime(String tips, String time);

    void setImg(String id, String url);

    void showSkip(boolean canSkip);

    void setView(String title, String answer, String analyse, String content);

    void enableView();
}
