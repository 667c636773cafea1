/*
 * Requests the books on the user's shelf that match a set of filters. The current school and user
 * id come from UserInfoUtil and the filters come from the caller. Together they form the BookMark
 * query object, which is sent by GET to the v2 shelfBook path. The returned book list is handed to
 * the caller's callback.
 */
package com.xh.module_bookshelf.net;

import android.util.Log;

import com.xh.book.entity.Book;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.net.bean.BookMark;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class GetBookMark {

    /**
     * 按条件获取书架上的书本
     */
    public static void shelfBook(int gradeId,
                                 int stageType,
                                 int subjectId,
                                 int textBookVersion,
                                 int categoryId,
                                 int bookSeriesId,
                                 final HttpCallBack<List<Book>> back) {
        BookMark p = new BookMark();
        p.setSchoolId(UserInfoUtil.getSchoolId());
        // The numeric user id is sent as a string, so id 42 becomes "42".
        p.setUserId(String.valueOf(UserInfoUtil.getId()));
        p.setGradeId(gradeId);
        p.setSubjectId(subjectId);
        p.setTextBookVersion(textBookVersion);
        p.setCategoryId(categoryId);
        p.setStageType(stageType);
        p.setBookSeriesId(bookSeriesId);
        Log.v("netParams", API.API_V2_BOOK_ONLINE_TYPES_SHELF_BOOK);
        XHLog.d("netParams", JsonUtil.toJsonString(p));

        // Both outcomes hide the progress indicator before forwarding, so it is cleared even when
        // back is null. Results reach back only if it was supplied.
        HttpEngin.httpReq(API.API_V2_BOOK_ONLINE_TYPES_SHELF_BOOK, p, HttpRequest.RequestMethod.GET,
                new XHRequestCallBack.HttpCallBack<ArrayList<Book>>() {
                    @Override
                    public void success(ArrayList<Book> data) {
                        AppUtils.hideProgress();
                        if (back != null) {
                            back.netSuccess(data);
                        }
                    }

                    @Override
                    public void failed(int failedCode, String msg) {
                        AppUtils.hideProgress();
                        if (back != null) {
                            // Failures pass null as the third argument and attach
                            // getBusinessErrorMsg().
                            back.netFailure(failedCode, msg, null, getBusinessErrorMsg());
                        }
                    }

                }, false);
    }
}
