/*
 * Whole-listen view contract: it runs an animation, exposes and shows a ProgressViewController,
 * and fills, resets or refreshes the question list by position.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;

import java.util.List;

public interface IWholeListenView {
    void startAnimation();

    void stopAnimation();

    ProgressViewController getProgressController();

    void setQuestionList(List<Questions> data, boolean isFinish);

    void resetAllViewStatus(int position);

    void notifyQuestionItem(int nowPosition, int preSelectPosition);

    void showProgressViewController(String result_name);
}
