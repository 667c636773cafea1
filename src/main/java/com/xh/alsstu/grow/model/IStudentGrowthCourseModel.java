/*
 * Declares one model call: given a ScoreRes, it reports a List of XhHearAvgPointDTO through the
 * supplied HttpCallBack rather than returning it.
 */
package com.xh.alsstu.grow.model;

import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module_base.http.HttpCallBack;

import java.util.List;

public interface IStudentGrowthCourseModel {
    void getStudentScore(ScoreRes res, HttpCallBack<List<XhHearAvgPointDTO>> back);
}
