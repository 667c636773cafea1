/*
 * Supplies the book series list in two ways. Offline calls read the cached series from the
 * database. Online calls GET the series path, prepend a "全部" entry and replace the cache before
 * reporting the list.
 */
package com.xh.module_bookshelf.net;

import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.SeriesService;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.ArrayList;
import java.util.List;

// 获取系列

public class GetSeries {
    /**
     * 返回系列
     */
    public static void getSeries( final HttpCallBack<List<Series>> back) {

        if(!NetCheckTipUtil.isNetworkAvailable()){
            if (back != null) {
                // Offline calls always succeed, and return an empty list rather than null when
                // nothing is cached.
                List<Series> list = DBUtil.getSeriesService().queryAll();
                if (list == null) {
                    list = new ArrayList<>();
                }

                back.netSuccess(list);
            }
            return;
        }

        HttpEngin.httpReq(API.API_V1_BOOK_SERIES, "", HttpRequest.RequestMethod.GET,
                new XHRequestCallBack.HttpCallBack<ArrayList<Series>>() {
                    @Override
                    public void success(ArrayList<Series> data) {
                        // Replacing a null or empty response with a new list lets the synthetic
                        // entry be added in every success case.
                        if (CollectionUtil.isListEmpty(data)) {
                            data = new ArrayList<>();
                        }

                        Series allEntry = new Series();
                        allEntry.setBookSeriesName("全部");
                        // The synthetic entry is tagged with the English subject id from
                        // SubjectEnum.
                        allEntry.setSubjectId(SubjectEnum.ENGLISH.value);
                        data.add(0, allEntry);
                        SeriesService service = DBUtil.getSeriesService();
                        // The cache is cleared and then refilled with the list that includes the
                        // synthetic entry. Failures skip this step and keep the previous cache.
                        service.deleteAll();
                        service.insert(data);

                        if (back != null) {
                            back.netSuccess(data);
                        }
                    }

                    @Override
                    public void failed(int failedCode, String msg) {
                        // The failure path only reports to back; no progress indicator is touched
                        // here.
                        if (back != null) {
                            back.netFailure(failedCode, msg, null, getBusinessErrorMsg());
                        }
                    }

                }, false);
    }


}
