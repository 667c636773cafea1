/*
 * Declares the view contract for a question without audio. It exposes the current task, question,
 * template and position, takes its countdown as a long, and shows status tips and a heading
 * drawable. gotoNextStep moves on to the next step.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.xhcore.common.base.IBaseView;

public interface IPlayNoneAudioView extends IBaseView {

    /**
     * 作答倒计时
     */
    void cutDownTime(long time);

    /**
     * 继续倒计时
     */
    void continueCutTimeDown();

    /*****
     * 显示大标题
     *****/
    void showBigAudio(int drawableId);

    /***显示小提示**/

    void showStatusTips(HomeWorkState status);

    TaskModel getTaskModel();

    void gotoNextStep();

    Questions getQuestions();

    String getHomeworkName();

    Task getTaskDetail();

    Template getTemplate();

    int getQuestionPosition();

    boolean isPlayIntroduce();

}
