/*
 * Fulfils IStudentGrowthCourseModel by forwarding each call to StudentRequestList, holding no
 * state of its own.
 */
package com.xh.alsstu.grow.model.impl;

import com.xh.alsstu.grow.model.IStudentGrowthCourseModel;
import com.xh.alsstu.net.StudentRequestList;
import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module_base.http.HttpCallBack;

import java.util.List;

public class StudentGrowthCourseModel implements IStudentGrowthCourseModel {

    @Override
    public void getStudentScore(ScoreRes res, HttpCallBack<List<XhHearAvgPointDTO>> back) {
        // Passes res and back through as given, so any result or error reaches back from
        // StudentRequestList.
        StudentRequestList.getStudentScore(res, back);
    }
}
