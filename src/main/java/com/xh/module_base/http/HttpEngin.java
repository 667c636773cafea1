/*
 * Starts HTTP requests through the XHRequestProxy builder and returns the request id it gives
 * back. The String httpReq overloads dispatch on an upper-case method name to one private helper
 * per method, while the RequestMethod overloads build the request directly from the enum name.
 * Every request sets a server type, the url, the method, params as body data, main-thread
 * exchange, null headers, null JSON params and the caller's callback. Helpers with a showProgress
 * flag first show a progress indicator through AppUtils, and nothing here hides it.
 */
package com.xh.module_base.http;

import com.xh.module_base.constants.Constants;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;

/**
 * Description 网络请求类
 */
public class HttpEngin {

    /**
     * 服务类型 serverType，用于 RequestMethod 形式的请求
     */
    private static String KEY_APPLY = "SA105005";

    /**
     * GET
     *
     * @param showProgress 是否显示加载进度
     */
    private static <E> int requestHttpGet(String url, E params, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // The indicator is shown before the request is built, so it stays up even if building or
        // sending throws.
        if (showProgress) {
            AppUtils.showProgress();
        }
        // Uses Constants.KEY_APPLY as the server type, not this class's KEY_APPLY field, which
        // only the RequestMethod overloads read. Params go in as body data even for GET, and the
        // value returned is the id of the object that request() produces.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("GET")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * GET
     */
    private static <E> int requestHttpGet(String url, E params, XHRequestCallBack.HttpCallBack callBack) {
        // Same chain as the progress variant without the indicator. Any change to headers, server
        // type or threading must be made in both copies, and likewise for each other method.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("GET")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * POST
     *
     * @param showProgress 是否显示加载进度
     */
    private static <E> int requestHttpPost(String url, E params, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // Shown before the POST is built, as in the GET helper.
        if (showProgress) {
            AppUtils.showProgress();
        }
        // Params pass as body data unchanged, with null passed for headers and JSON params.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("POST")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * POST
     */
    private static <E> int requestHttpPost(String url, E params, XHRequestCallBack.HttpCallBack callBack) {
        // Identical to the progress POST helper, except that it never touches the indicator.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("POST")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * PUT
     *
     * @param showProgress 是否显示加载进度
     */
    private static <E> int requestHttpPut(String url, E params, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // Progress is shown only when the flag is true, and the PUT is sent either way.
        if (showProgress) {
            AppUtils.showProgress();
        }
        // Differs from the POST helper only in the method string.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("PUT")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * PUT
     */
    private static <E> int requestHttpPut(String url, E params, XHRequestCallBack.HttpCallBack callBack) {
        // Plain PUT with no indicator; keep it in step with the variant above.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("PUT")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * DELETE
     *
     * @param showProgress 是否显示加载进度
     */
    private static <E> int requestHttpDelete(String url, E params, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        if (showProgress) {
            AppUtils.showProgress();
        }

        // DELETE also passes params as body data, the same as every other method here.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("DELETE")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * DELETE
     */
    private static <E> int requestHttpDelete(String url, E params, XHRequestCallBack.HttpCallBack callBack) {
        // Plain DELETE, matching the progress variant in every builder call.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("DELETE")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * PATCH
     *
     * @param showProgress 是否显示加载进度
     */
    private static <E> int requestHttpPatch(String url, E params, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // PATCH follows the same progress rule as the other helpers.
        if (showProgress) {
            AppUtils.showProgress();
        }
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("PATCH")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * PATCH
     */
    private static <E> int requestHttpPatch(String url, E params, XHRequestCallBack.HttpCallBack callBack) {
        // Plain PATCH; together with the helper above it completes the five methods that both
        // String dispatchers accept.
        return XHRequestProxy.createOkHttp()
                .setServerType(Constants.KEY_APPLY)
                .setUrl(url)
                .setMethod("PATCH")
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * 网络请求入口函数
     */
    public static <E> int httpReq(String path, E params, String methodType, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // Matching is exact and case-sensitive, so "get" or " GET" falls through to default. A
        // null methodType throws NullPointerException from the String switch before any callback
        // runs.
        switch (methodType) {
            case "GET":
                return requestHttpGet(path, params, callBack, showProgress);
            case "POST":
                return requestHttpPost(path, params, callBack, showProgress);
            case "PUT":
                return requestHttpPut(path, params, callBack, showProgress);
            case "DELETE":
                return requestHttpDelete(path, params, callBack, showProgress);
            case "PATCH":
                return requestHttpPatch(path, params, callBack, showProgress);
            // No request is made for an unknown method. The callback, if given, receives
            // businessFailed(-1, ...) with the rejected name, and the caller gets -2 instead of a
            // request id. Example: methodType "HEAD" yields businessFailed(-1, "RequestMethod is
            // unsupported:HEAD") and returns -2.
            default:
                if (callBack != null) {
                    callBack.businessFailed(-1, "RequestMethod is unsupported:" + methodType);
                }
                return -2;
        }
    }

    /**
     * 网络请求入口函数
     */
    public static <E> int httpReq(String path, E params, String methodType, XHRequestCallBack.HttpCallBack callBack) {
        // Same dispatch as the overload above, but routed to the helpers that never show progress.
        switch (methodType) {
            case "GET":
                return requestHttpGet(path, params, callBack);
            case "POST":
                return requestHttpPost(path, params, callBack);
            case "PUT":
                return requestHttpPut(path, params, callBack);
            case "DELETE":
                return requestHttpDelete(path, params, callBack);
            case "PATCH":
                return requestHttpPatch(path, params, callBack);
            // An unknown method gets the same -2 return and businessFailed(-1, ...) report as in
            // the progress overload.
            default:
                if (callBack != null) {
                    callBack.businessFailed(-1, "RequestMethod is unsupported:" + methodType);
                }
                return -2;
        }
    }

    /**
     * 网络请求入口函数
     */
    public static <E> int httpReq(String path, E params, HttpRequest.RequestMethod methodType, XHRequestCallBack.HttpCallBack callBack, boolean showProgress) {
        // Reads the class KEY_APPLY field as the server type and sends methodType.name() as the
        // method string, so any enum constant goes straight through without the five-way check. A
        // null methodType throws NullPointerException there.
        return XHRequestProxy.createOkHttp()
                .setServerType(KEY_APPLY)
                .setUrl(path)
                .setMethod(methodType.name())
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }

    /**
     * 网络请求入口函数
     */
    public static <E> int httpReq(String path, E params, HttpRequest.RequestMethod methodType, XHRequestCallBack.HttpCallBack callBack) {
        // Same request as the overload above, built from the enum name with the class's own server
        // type.
        return XHRequestProxy.createOkHttp()
                .setServerType(KEY_APPLY)
                .setUrl(path)
                .setMethod(methodType.name())
                .setBodyData(params)
                .setExchangeToMainThread(true)
                .setHeaders(null)
                .setRequestJsonParams(null)
                .setCallback(callBack)
                .request().getId();
    }
}
