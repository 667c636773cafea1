/*
 * Asks the server whether answers may be shown and reports the answer as an
 * AnswerShowStateResponse. Network failures show a toast, log the error and are replayed through
 * the success handler with the value 2, so the caller receives netSuccess rather than netFailure.
 * An empty taskId in the task route returns without any callback. An exception inside a handler is
 * printed, and the caller is then not called.
 */
package com.xh.subject.net;

import android.text.TextUtils;

import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.net.bean.CatalogResponseAnswer;
import com.xh.subject.net.requestbean.AnswerShowStateResponse;
import com.xh.subject.net.requestbean.RequestCatalogShowAnswer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class GetAnswerShowStateFromNet {

    private final static String TAG = GetAnswerShowStateFromNet.class.getSimpleName();

    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * method.
     */
    private GetAnswerShowStateFromNet() {
    }

    //获取是否显示答案：有目录请求时按目录查询，否则按任务查询；失败时默认不显示（2）
    public static void isShowAnswer(final String taskId, RequestCatalogShowAnswer requestCatalogShowAnswer,
                                    final HttpCallBack<AnswerShowStateResponse> callBack) {

        // The user id is written onto the caller's request object before posting, so the object
        // passed in is changed.
        if (requestCatalogShowAnswer != null) {
            requestCatalogShowAnswer.setUserId(UserInfoUtil.getId());
            HttpEngin.httpReq(API.IS_CAN_SHOW_ANSWER_CATALOG, requestCatalogShowAnswer,
                    HttpRequest.RequestMethod.POST, new XHRequestCallBack.HttpCallBack<List<CatalogResponseAnswer>>() {

                        @Override
                        public void success(List<CatalogResponseAnswer> data) {
                            try {
                                CatalogResponseAnswer response = new CatalogResponseAnswer();
                                // Only the first catalog entry is read; an empty list counts as 2.
                                if (CollectionUtil.isListEmpty(data)) {
                                    response.setShowAnswer(2);
                                } else {
                                    response.setShowAnswer(data.get(0).getShowAnswer());
                                }
                                // The catalog value is copied into an AnswerShowStateResponse, so
                                // both routes hand the caller the same type.
                                AnswerShowStateResponse response1 = new AnswerShowStateResponse(response.getShowAnswer());
                                if (callBack != null) {
                                    callBack.netSuccess(response1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(int errorCode, String errorMsg) {
                            try {
                                VToast.showShort(errorMsg + "  默认不显示答案");
                                XHLog.e(TAG, "code = " + errorCode + "         msg = " + errorMsg);
                                CatalogResponseAnswer response = new CatalogResponseAnswer();
                                response.setShowAnswer(2);
                                ArrayList<CatalogResponseAnswer> data = new ArrayList<>();
                                data.add(response);
                                // The failure is replayed through success with a one-item list
                                // holding 2, which reaches the caller as netSuccess after the
                                // toast.
                                success(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, true);
        } else {
            // The URL is formatted before the empty check; an empty or null taskId then returns
            // with no request and no callback.
            String url = String.format(API.IS_CAN_SHOW_ANSWER_TASK, taskId);
            if (TextUtils.isEmpty(taskId)) {
                return;
            }

            HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET,
                    new XHRequestCallBack.HttpCallBack<AnswerShowStateResponse>() {

                        @Override
                        public void success(AnswerShowStateResponse data) {
                            try {
                                // A null body is replaced with a response whose data is 2.
                                if (data == null) {
                                    data = new AnswerShowStateResponse();
                                    data.setData(2);
                                }
                                if (callBack != null) {
                                    callBack.netSuccess(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(int errorCode, String errorMsg) {
                            try {
                                VToast.showShort(errorMsg + "  默认不显示答案");
                                XHLog.e(TAG, "code = " + errorCode + "         msg = " + errorMsg);
                                // The response is built directly with 2 and passed through
                                // success, the same way as in the catalog route.
                                AnswerShowStateResponse data = new AnswerShowStateResponse(2);
                                success(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, true);
        }

    }

}
