/*
 * Supplies the grade list from the server, and falls back to a local database cache when the
 * network is unavailable. An online fetch sends the user's stage, prepends a synthetic "全部" entry
 * and rewrites the cache. Later offline calls therefore return the same shape, including that
 * entry.
 */
package com.xh.module_bookshelf.net;

import android.util.Log;

import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.ResGradeBean;
import com.xh.module_bookshelf.db.service.GradeService;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.ArrayList;
import java.util.List;

// 获取年级

public class GetGrades {

    /**
     * 返回年级
     */
    public static void getGrades(
                                 final HttpCallBack back) {

        if(!NetCheckTipUtil.isNetworkAvailable()){
            if (back != null) {
                // Offline calls always report success, even with an empty cache. A null query
                // result becomes an empty list.
                List<Grade> list = DBUtil.getGradeService().queryAll();
                if (list == null) {
                    list = new ArrayList<>();
                }

                back.netSuccess(list);
            }
            return;
        }

        Log.v("netParams", API.API_V2_GRADES);
        ResGradeBean p = new ResGradeBean();
        p.setStage(UserInfoUtil.getGrade());//阶段

        HttpEngin.httpReq(API.API_V2_GRADES, p, HttpRequest.RequestMethod.GET,
                new XHRequestCallBack.HttpCallBack<ArrayList<Grade>>() {
                    @Override
                    public void success(ArrayList<Grade> data) {
                        // A null or empty response becomes a fresh list, so the synthetic entry
                        // can still be inserted.
                        if (CollectionUtil.isListEmpty(data )) {
                            data = new ArrayList<>();
                        }
                        Grade allEntry = new Grade();
                        allEntry.setName("全部");
                        allEntry.setGradeName("全部");
                        // Index 0 puts the entry first: 3 server grades become 4 items starting
                        // with "全部".
                        data.add(0, allEntry);
                        GradeService service = DBUtil.getGradeService();
                        // Deleting before inserting replaces the cache wholesale, so no stale
                        // grades survive. A failed request never reaches this point and leaves the
                        // old cache intact.
                        service.deleteAll();
                        service.insert(data);

                        if (back != null) {
                            back.netSuccess(data);
                        }
                    }

                    @Override
                    public void failed(int failedCode, String msg) {
                        if (back != null) {
                            back.netFailure(failedCode, msg, null, getBusinessErrorMsg());
                        }
                    }

                }, false);
    }
}
