/*
 * Receives the results of StudentGrowthCoursePresenter: the first statistic row or null, and the
 * two-month score list.
 */
package com.xh.module.grow.mvp.view;

import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IStudentGrowthCourseView extends IBaseView {
    void bindStatisticData(Search search);

    void bindChartData(List<XhHearAvgPointDTO> xhHearAvgPointDTOList);
}
