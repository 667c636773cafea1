/*
 * View contract whose labels RankListPresenter sets after a dialog choice; the presenter also
 * casts it to Context.
 */
package com.xh.alsstu.grow.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IRankListView extends IBaseView {

    void setCycle(String cycle);

    void setScore(String score);

    int getCycle();

    int getScore();

    int getPosition();
}
