/*
 * Builds a statistics query for one book chapter and passes it to SeaWorldService. Along with the
 * query goes an item type that the service stamps on every returned entry. The type is chosen by
 * comparing the given category id with the id of a locally stored app category looked up by name.
 * The school id comes from the current user.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_seaworld.common.bean.XHStatisticEntity;
import com.xh.module_seaworld.mvp.model.ISeaStatisticSubModel;
import com.xh.module_seaworld.mvp.model.service.SeaWorldService;
import com.xh.module_seaworld.mvp.model.service.dto.SeaStatisticRequest;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class SeaStatisticSubModel implements ISeaStatisticSubModel {
    private static final String TAG = SeaStatisticSubModel.class.getSimpleName();

    @Override
    public void fetchStatisticDatas(String bookId, int categoryId, String catalogId, int classId, int status, String orderType, BaseRequestCallBack<List<XHStatisticEntity>> baseRequestCallBack) {
        XHLog.d(TAG, "catalogId:" + catalogId + "===classId:" + classId + "==filterType:" + status + "==sortType:" + orderType);
        AppCategory scenes = DBUtil.getAppCategoryService().getCatalogByName("场景对话");
        // The type defaults to 4 and becomes 6 only when the named category exists and its id
        // equals categoryId. For example, with that category stored as id 12, categoryId 12 gives
        // 6 and categoryId 7 gives 4. With no such category stored, the type is 4.
        int bookType = 4;
        if (scenes != null) {
            if (categoryId == scenes.getCategoryId()) {
                bookType = 6;
            }
        }

        SeaStatisticRequest seaStatisticRequest = new SeaStatisticRequest();
        seaStatisticRequest.setBookId(bookId);
        seaStatisticRequest.setCatalogId(catalogId);
        seaStatisticRequest.setClassId(classId);
        seaStatisticRequest.setSchoolId(UserInfoUtil.getSchoolId());
        // The direction is fixed to descending. Only the sort field comes from orderType, and
        // status is sent as the option filter.
        seaStatisticRequest.setDirection("DESC");
        seaStatisticRequest.setOption(status);
        seaStatisticRequest.setSort(orderType);
        SeaWorldService.fetchStatisticDatas(seaStatisticRequest, bookType, baseRequestCallBack);
    }

}
