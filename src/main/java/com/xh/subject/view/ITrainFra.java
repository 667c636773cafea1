/*
 * Training fragment contract: it shows content and questions, decides and opens the test, updates
 * scores per item, refreshes items, reports a submit failure with a number, message and screen
 * flag, and re-enables the screen.
 */
package com.xh.subject.view;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface ITrainFra {
    void setView(String content, List<Questions> data);

    void isShowGotoTest(boolean isShow);

    Activity getActivity();
    void gotoTest();
    void updateScore(String content, int itemId);
    void notifyItem();
    void showSubmitFailDialog(int LoadNum, String message, boolean openScreen);
    void setScreenEnable();

    boolean isCanGotoTest(boolean isAllowQuestion);
}
