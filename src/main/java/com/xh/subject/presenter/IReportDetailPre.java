package com.xh.subject.presenter;

import android.content.Intent;

/**
 * ReportDetailActivity 的Presenter接口
 *
 */
public interface IReportDetailPre {
    /**
     * 初始化Activity
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * jump ImproveDetailActivity
     *
     * @param position size()
     */
    void jumpToDifficultImprovePage(int position);
}
