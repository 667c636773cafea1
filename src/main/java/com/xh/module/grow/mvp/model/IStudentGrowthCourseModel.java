/*
 * Model contract where statistic data comes as a paged Single of search results, while student
 * average points come back through a callback.
 */
package com.xh.module.grow.mvp.model;

import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;

import io.reactivex.Single;

import java.util.List;

public interface IStudentGrowthCourseModel {
    Single<PageResponse<List<Search>>> getStatisticData(int page, int pageSize);

    void getStudentScore(ScoreRes res, HttpCallBack<List<XhHearAvgPointDTO>> callBack);
}
