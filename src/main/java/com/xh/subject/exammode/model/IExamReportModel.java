/*
 * Declares one call that fetches a paged transcript of scores for a single homework detail item,
 * delivered as a Single.
 */
package com.xh.subject.exammode.model;

import com.xh.module_base.bean.PageResponse;
import com.xh.subject.bean.local.Transcript;

import io.reactivex.Single;

public interface IExamReportModel {

    /**
     * 获取作业成绩单
     * @param homeWorkDetailId 作业子项Id
     * @return 成绩列表
     */
    Single<PageResponse<Transcript>> getUserTranscript(String homeWorkDetailId);
}
