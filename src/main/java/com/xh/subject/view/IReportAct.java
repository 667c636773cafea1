/*
 * Report screen contract for title progress, score, play state and an upload action that can be
 * disabled.
 */
package com.xh.subject.view;

import com.xh.subject.model.bean.Record;

import java.util.List;

public interface IReportAct  {
    void up();
    void disableUp();
    void setTitle(int hasFinish, int totalCount);
    void setScore(int score);
    void changeState(boolean isPlaying);
    /**
     * Trailing boolean varargs; callers may pass any number of flags, none included.
     */
    void setView(int score, int time, String content, List<Record> records, boolean... booleans);
    void changePlayState();
}
