// Stand-in for the maker's xhcore library: service addresses per server type. The system property
// xh.server.url, when set, is the base URL of every server type (the local stand-in server); otherwise the
// app config's map (BaseXHAppConfig.getMicroServerDefaultMap()) answers.
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.util.XHLog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class XHMicroServer {
    public static final String PROPERTY_SERVER_URL = "xh.server.url";
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** The base URL set by xh.server.url (without a trailing slash), or null. */
    public static String getOverrideUrl() {
        String url = System.getProperty(PROPERTY_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Base URL of a server type: xh.server.url when set, else the app config's map; "" when unknown. */
    public String getActualIp(String serverType) {
        String override = getOverrideUrl();
        if (override != null) {
            return override;
        }
        String url = getConfigMap().get(serverType);
        return url == null ? "" : url;
    }

    /** Every server type of the app config with its base URL (all pointing at xh.server.url when set). */
    public Map<String, String> getServerMap() {
        Map<String, String> map = new HashMap<>(getConfigMap());
        String override = getOverrideUrl();
        if (override != null) {
            for (String key : map.keySet()) {
                map.put(key, override);
            }
        }
        return map;
    }

    private Map<String, String> getConfigMap() {
        XhBaseApplication app = XhBaseApplication.getXhBaseApplication();
        BaseXHAppConfig config = app == null ? null : app.getXHAppConfig();
        Map<String, String> map = config == null ? null : config.getMicroServerDefaultMap();
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * Loads the service addresses and answers on the main thread: success(Map serverType → base URL), or
     * failed(ERROR_NO_SERVER_URL, msg) when there is none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getMicroServiceIPListWithRESTFul(final XHRequestCallBack.HttpCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> map = getServerMap();
            boolean any = false;
            for (String v : map.values()) {
                any |= !TextUtils.isEmpty(v);
            }
            if (!any && getOverrideUrl() == null) {
                XHLog.e("XHMicroServer", "no service address configured");
                if (callBack != null && !callBack.businessFailed(HttpConst.ERROR_NO_SERVER_URL, "微服务地址为空")) {
                    callBack.failed(HttpConst.ERROR_NO_SERVER_URL, "微服务地址为空");
                }
                return;
            }
            if (callBack != null) {
                callBack.success(map);
            }
        });
    }

    /** An absolute URL named in the code, moved to xh.server.url (same path and query) when that is set. */
    public static String rewriteAbsoluteUrl(String url) {
        String override = getOverrideUrl();
        if (override == null || url == null) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            if (uri.getScheme() == null) {
                return url;
            }
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            return override + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
