/*
 * Declares the calls a report screen takes to show a title, records and a score, toggle playing
 * and movement, and disable or trigger up.
 */
package com.xh.subject.ui;

import com.xh.subject.model.bean.Record;

import java.util.List;

public interface IReportAct {
    void setView(int titleName, int titleHead, String titleBody, List<Record> recordList, boolean... flags);

    void disableUp();

    void up();

    void setScore(int currentValue);

    void changePlayState();

    void changeState(boolean canMove);

    void setTitle(int exerciseType, int role);
}
