/*
 * Contract for fetching the statistic entries of one book chapter, filtered by class and status
 * and ordered by a given sort key, delivered to a callback.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_seaworld.common.bean.XHStatisticEntity;

import java.util.List;

public interface ISeaStatisticSubModel {
    void fetchStatisticDatas(String bookId,int bookType, String catalogId, int classId, int status, String orderType, BaseRequestCallBack<List<XHStatisticEntity>> baseRequestCallBack);

}
