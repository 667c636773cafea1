/*
 * Adapts the library HTTP callback so that every failure except error number 107001301 is passed
 * through ErrorInfoUtil and then to a four-argument failed hook that subclasses override. The
 * resulting ErrorInfo is kept on the instance for getErrorInfo.
 */
package com.xh.module_base.http;

import android.text.TextUtils;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.xhcore.common.http.XHRequestCallBack;

/**
 * Description api请求回调
 */
public abstract class BaseRequestCallBack<T> extends XHRequestCallBack.HttpCallBack<T> {
    private final static String TAG = BaseRequestCallBack.class.getSimpleName();
    private String mUrl;
    private Object mParams;

    protected ErrorInfo errorInfo;

    /**
     * Returns false for every error, leaving any handling to subclasses.
     */
    @Override
    public boolean businessFailed(int errorNo, String errorMsg) {
        return false;
    }

    /**
     * Leaves mUrl and mParams null, so the url and params helpers report "undefined".
     */
    public BaseRequestCallBack() {
    }

    public BaseRequestCallBack(String url, Object params) {
        this.mUrl = url;
        this.mParams = params;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * 请求失败
     *
     * @param errorNo  错误码
     * @param errorMsg 错误信息
     */
    @Override
    public void failed(int errorNo, String errorMsg) {
        //--账户异常--不回调失败
        if (107001301 != errorNo) {
            // Java evaluates arguments left to right, so the errorInfo field is read only after
            // handleErrorInfo has run and its callback has had the chance to store a new value.
            failed(errorNo, errorMsg, ErrorInfoUtil.handleErrorInfo(getBusinessErrorMsg(), errorInfo -> this.errorInfo = errorInfo), errorInfo);
        }
    }

    /**
     * json格式化参数
     */
    private Object getRequestParams() {
        if (mParams != null) {
            return JsonUtil.toJson(mParams);
        }
        return "undefined";
    }

    /**
     * 请求url
     */
    private String getRequestUrl() {
        return TextUtils.isEmpty(mUrl) ? "undefined" : mUrl;
    }

    /**
     * 请求失败 可获取错误信息 errorInfo
     *
     * @param errorNo      错误码
     * @param errorMsg     错误信息 文本message
     * @param isInnerError ErrorInfoUtil.handleErrorInfo 的结果
     * @param errorInfo    server_error_message信息
     */
    public void failed(int errorNo, String errorMsg, boolean isInnerError, ErrorInfo errorInfo) {
    }
}
