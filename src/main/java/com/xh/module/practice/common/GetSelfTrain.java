/*
 * Fetches the self-training entries for one book type and passes the unwrapped list, or the
 * failure, to a callback the caller supplies. It builds a Train request holding the book type and
 * the current user's id and sends it as a GET through HttpEngin. It hides the progress indicator
 * on both outcomes before it calls back.
 */
package com.xh.module.practice.common;

import android.util.Log;

import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.module.practice.mvp.model.bean.Train;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.List;

public class GetSelfTrain {
    public static void getSelfTrain(int bookType, final HttpCallBack<List<SelfTrain>> back){
        Train train = new Train();
        train.setBookType(bookType);
        train.setUserId(UserInfoUtil.getIdWithInt());
        Log.v("netParams",API.SELFTRAIN);
        HttpEngin.httpReq(API.SELFTRAIN, train, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<PageResponse<List<SelfTrain>>>() {
            @Override
            public void success(PageResponse<List<SelfTrain>> response) {
                AppUtils.hideProgress();
                // A null response hides progress but calls neither netSuccess nor netFailure, so
                // the caller gets no result at all.
                if(response!=null) {
                    if (back != null) {
                        back.netSuccess(response.getData());
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
               if(back!=null){
                   // The data argument is always null here; getBusinessErrorMsg() is inherited by
                   // the anonymous request callback, not defined in GetSelfTrain.
                   back.netFailure(code,msg,null,getBusinessErrorMsg());
               }
            }
        },false);

    }
}
