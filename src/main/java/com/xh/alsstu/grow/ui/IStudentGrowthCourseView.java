/*
 * View contract driven by StudentGrowthCoursePresenter: setView gets the first search result or an
 * empty Search, setAvgPoints the two-month averages, and activity() is used to show errors.
 */
package com.xh.alsstu.grow.ui;

import android.app.Activity;

import com.xh.alsstu.grow.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IStudentGrowthCourseView extends IBaseView {
    void setView(Search search);

    void setId(int id);

    void changeText();

    Activity activity();

    void setAvgPoints(List<XhHearAvgPointDTO> data);
}
