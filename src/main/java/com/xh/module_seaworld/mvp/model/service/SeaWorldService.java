/*
 * Static gateway for the sea-world HTTP calls. Each call is built on HttpEngin with an anonymous
 * BaseRequestCallBack that logs and relays success or failure to an optional caller callback. Some
 * calls also touch the local sea-world database: the catalog-status read stores the parsed list in
 * the status table, and the statistics fetch tags each entry with a given item type and stores the
 * list after the caller has been told. Two overloads request the same settings URL but deliver the
 * result through different callback styles. No state is shared beyond the log tag.
 */
package com.xh.module_seaworld.mvp.model.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.bean.XHStatisticEntity;
import com.xh.module_seaworld.common.constants.API;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.common.dto.BookPermissionsDTO;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.model.service.dto.SeaCatalogStatusRequest;
import com.xh.module_seaworld.mvp.model.service.dto.SeaStatisticRequest;
import com.xh.module_seaworld.mvp.model.service.dto.SeaUploadStaticDataRequest;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SeaWorldService {
    private static final String TAG = SeaWorldService.class.getSimpleName();
    /**
     * Fetches the current user's English book settings from a URL built from the user id and the
     * subject value, delivering the parsed permissions object. A null caller callback is allowed,
     * in which case only the log is written.
     */
    public static void getBookConfigs(BaseRequestCallBack<BookPermissionsDTO> httpCallBack) {
        String url = String.format(Locale.getDefault(), "/api/v2/user/%s/subjects/%s/book/settings", UserInfoUtil.getId(), SubjectEnum.ENGLISH.value);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<BookPermissionsDTO>(url, null) {
            @Override
            public void success(BookPermissionsDTO response) {
                XHLog.d(TAG, "response:" + (response != null ? response.toString() : "null"));
                if (httpCallBack!=null){
                    httpCallBack.success(response);
                }
            }
            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                if (httpCallBack!=null){
                    httpCallBack.failed(code,msg,stopProcess,errorInfo);
                }
                XHLog.e(TAG, "code:" + code + "== msg:" + msg);
            }
        }, false);
    }
    /**
     * Sends the same request as the permissions overload, but parses the reply as a string-keyed
     * integer map and reports it through HttpCallBack's netSuccess and netFailure.
     */
    public static void getBookConfigs(HttpCallBack<HashMap<String, Integer>> httpCallBack) {
        String url = String.format(Locale.getDefault(), "/api/v2/user/%s/subjects/%s/book/settings", UserInfoUtil.getId(), SubjectEnum.ENGLISH.value);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<HashMap<String, Integer>>(url, null) {
            @Override
            public void success(HashMap<String, Integer> response) {
                XHLog.d(TAG, "response:" + (response != null ? response.toString() : "null"));
                if (httpCallBack!=null){
                    httpCallBack.netSuccess(response);
                }
            }

            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                if (httpCallBack!=null){
                    // Only the code and message are passed on. The two trailing arguments are sent
                    // as empty strings, and the stop flag and error details are dropped.
                    httpCallBack.netFailure(code,msg,"","");
                }
                XHLog.e(TAG, "code:" + code + "== msg:" + msg);
            }
        }, false);
    }

    public static void getCatalogStatus(String readerId, String bookId,
                                        BaseRequestCallBack<List<SeaCatalogStatus>> callBack) {
        // The response is requested as raw text so that an empty body can be told apart from a
        // list before any parsing.
        String url = String.format(Locale.getDefault(), "/api/v1/user/%s/book/%s/catalog/status", readerId, bookId);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<String>(url, null) {
            @Override
            public void success(String response) {
                XHLog.d(TAG, "response:" + response);
                // An empty or null body is reported as success with a null list rather than as a
                // failure, so callers must handle null.
                if (TextUtils.isEmpty(response)) {
                    if (callBack != null) {
                        callBack.success(null);
                    }
                } else {
                    Type type = new TypeToken<List<SeaCatalogStatus>>() {
                    }.getType();
                    List<SeaCatalogStatus> cataLogStatuses = JsonUtil.listFromJson(response, type);
                    // A non-empty result is written into the local status table in one transaction
                    // before the caller is told, so a caller reading the table on success finds
                    // the new rows. An empty or null list skips the write.
                    if (!SeaWorldUtils.isListEmpty(cataLogStatuses)){
                        SeaDBUtil.getCataLogStatusDao().insertOrReplaceInTx(cataLogStatuses);
                    }
                    if (callBack != null) {
                        callBack.success(cataLogStatuses);
                    }
                }
            }

            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                XHLog.e(TAG, "code:" + code + "====msg:" + msg);
                if (callBack != null) {
                    callBack.failed(code, msg, stopProcess, errorInfo);
                }
            }
        }, false);
    }

    //获取目录锁定状态，不写入数据库
    public static void getCatalogStatusStu(String readerId, String bookId,
                                           BaseRequestCallBack<List<SeaCatalogStatus>> callBack) {
        // Unlike getCatalogStatus, this uses the book-lock URL, which also carries the English
        // subject value. An empty body still reports success with null.
        String url = String.format(Locale.getDefault(), "/api/v1/bookLock/user/%s/book/%s/subjects/%s", readerId, bookId, SubjectEnum.ENGLISH.value);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<String>(url, null) {
            @Override
            public void success(String response) {
                XHLog.d(TAG, "response:" + response);
                if (TextUtils.isEmpty(response)) {
                    if (callBack != null) {
                        callBack.success(null);
                    }
                } else {
                    Type type = new TypeToken<List<SeaCatalogStatus>>() {
                    }.getType();
                    List<SeaCatalogStatus> cataLogStatuses = JsonUtil.listFromJson(response, type);
                    if (callBack != null) {
                        callBack.success(cataLogStatuses);
                    }
                }
            }

            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                XHLog.e(TAG, "code:" + code + "====msg:" + msg);
                if (callBack != null) {
                    callBack.failed(code, msg, stopProcess, errorInfo);
                }
            }
        }, false);
    }


    /**
     * 功能描述: 上传目录状态
     *
     * @param request
     * @param httpCallBack
     */
    public static void setCatalogStatus(SeaCatalogStatusRequest request, BaseRequestCallBack<String> httpCallBack) {
        // A null request paired with a callback fails at once with code -1, without any network
        // call.
        if (request == null && httpCallBack != null) {
            httpCallBack.failed(-1, "request can not be null");
            return;
        }
        String url = API.API_BOOK_CATALOG;
        // The whole request object is posted as the body, and the raw string reply is relayed
        // unchanged.
        HttpEngin.httpReq(url, request, HttpRequest.RequestMethod.POST, new BaseRequestCallBack<String>(url, null) {
            @Override
            public void success(String response) {
                if (httpCallBack != null) {
                    httpCallBack.success(response);
                }
            }

            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                if (httpCallBack != null) {
                    httpCallBack.failed(code, msg, stopProcess, errorInfo);
                }
            }
        }, false);

    }
    /**
     * 功能描述: 上传统计数据
     *
     * @param seaUploadStaticDataRequest
     * @param httpCallBack
     */
    public static void uploadStaticData(SeaUploadStaticDataRequest seaUploadStaticDataRequest, BaseRequestCallBack<String> httpCallBack) {
        // Posts the statistic upload to the submit endpoint. Both success and failure are logged
        // at debug level before being relayed.
        String url = API.API_SUBMIT_WORK;
        HttpEngin.httpReq(url, seaUploadStaticDataRequest, HttpRequest.RequestMethod.POST,
                new BaseRequestCallBack<String>(url, seaUploadStaticDataRequest) {
                    @Override
                    public void success(String response) {
                        XHLog.d(TAG,"统计数据已上传:"+response);
                        if (httpCallBack!=null){
                            httpCallBack.success(response);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                        XHLog.d(TAG,"统计数据上传失败:"+msg+"=code="+code);
                        if (httpCallBack!=null){
                            httpCallBack.failed(code,msg,stopProcess,errorInfo);
                        }
                    }
                },
                false);
    }

    public static void fetchStatisticDatas(SeaStatisticRequest request,int bookType, BaseRequestCallBack<List<XHStatisticEntity>> baseRequestCallBack) {
        String url = API.API_BIGDATA_SITUATIONAL;
        // The reply is parsed as a paged wrapper, and only its data list is passed on; the paging
        // fields are discarded.
        HttpEngin.httpReq(url, request, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<PageResponse<List<XHStatisticEntity>>>(url, request) {
            @Override
            public void success(PageResponse<List<XHStatisticEntity>> response) {
                List<XHStatisticEntity> statisticEntityList= response.getData();
                if (statisticEntityList!=null){
                    // Every entry is tagged with bookType, for example 6 or 4 as chosen in
                    // SeaStatisticSubModel, so the caller can tell the item kinds apart.
                    for (XHStatisticEntity xhStatisticEntity : statisticEntityList) {
                        xhStatisticEntity.setItemType(bookType);
                    }
                }
                // The caller is notified before the entries are stored, so it receives them ahead
                // of the database write. A null list is passed on as null and is not stored.
                if (baseRequestCallBack!=null){
                    baseRequestCallBack.success(statisticEntityList);
                }
                if (statisticEntityList!=null){
                    SeaDBUtil.getXHStatisticEntityDao().insertOrReplaceInTx(statisticEntityList);
                }
            }

            @Override
            public void failed(int code, String msg, boolean stopProcess, ErrorInfo errorInfo) {
                if (baseRequestCallBack!=null){
                    baseRequestCallBack.failed(code,msg,stopProcess,errorInfo);
                }
                // Failure logging uses the callback's business error message rather than the code
                // and msg arguments.
                XHLog.d(TAG,getBusinessErrorMsg());
            }
        }, false);
    }

}
