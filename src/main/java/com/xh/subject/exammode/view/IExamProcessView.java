/*
 * Contract for the exam-taking screen: it shows a task's progress controller, the submit and
 * exam-ended dialogs, countdown text and question position, and swaps in each question's fragment.
 * It also raises tip, measurement and audio error dialogs, or closes with a message.
 */
package com.xh.subject.exammode.view;

import androidx.fragment.app.Fragment;

import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.xhcore.common.base.IBaseView;

public interface IExamProcessView extends IBaseView {
    void showController(String taskId);

    void showSubmitDialog(SubmitExamDTO submitExamDTO);

    void showExamEndTipDialog();

    void updateCountDownInfo(String cue);

    ProgressViewController getController();

    void setTitle(String title);

    void setQuestionIndex(int currentIndex, int questionTotalCount);

    void changeQuestion(int currentIndex, int questionTotalCount, Fragment fragment);

    void showTipDialog(int ttsTipResId, String title, boolean showTitle);

    void showMeasureErrorDialog(String title);

    void showAudioError(String title);

    void killMySelf(String message);
}
