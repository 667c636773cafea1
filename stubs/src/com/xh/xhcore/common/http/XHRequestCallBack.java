// Stand-in for the maker's xhcore library: callbacks of its HTTP request, download and upload proxies.
package com.xh.xhcore.common.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class XHRequestCallBack {

    /**
     * Result of a request: success(T) gets the response body parsed into T (the generic argument of the
     * subclass, or the Type given to the constructor); on an error response businessFailed(code, msg) is asked
     * first and failed(code, msg) follows when it returns false. getBusinessErrorMsg() holds the raw error body.
     */
    public abstract static class HttpCallBack<T> {
        private final Type explicitType;
        private String businessErrorMsg;

        public HttpCallBack() {
            this(null);
        }

        public HttpCallBack(Type type) {
            this.explicitType = type;
        }

        public abstract void success(T response);

        public void failed(int code, String msg) {
        }

        /** Failure with extra data (none from this stand-in); goes to failed(code, msg). */
        public void failed(int code, String msg, Object extra) {
            failed(code, msg);
        }

        public boolean businessFailed(int code, String msg) {
            return false;
        }

        public String getBusinessErrorMsg() {
            return businessErrorMsg;
        }

        public void setBusinessErrorMsg(String businessErrorMsg) {
            this.businessErrorMsg = businessErrorMsg;
        }

        /** The type the response body is parsed into; Object when the subclass leaves it open. */
        public Type getType() {
            if (explicitType != null) {
                return explicitType;
            }
            Map<TypeVariable<?>, Type> bound = new HashMap<>();
            Type t = getClass();
            while (t != null) {
                Class<?> raw = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
                if (t instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                    TypeVariable<?>[] vars = raw.getTypeParameters();
                    for (int i = 0; i < vars.length; i++) {
                        bound.put(vars[i], substitute(args[i], bound));
                    }
                }
                if (raw == HttpCallBack.class) {
                    Type r = bound.get(HttpCallBack.class.getTypeParameters()[0]);
                    return r == null || r instanceof TypeVariable ? Object.class : r;
                }
                t = raw.getGenericSuperclass();
            }
            return Object.class;
        }

        private static Type substitute(Type type, Map<TypeVariable<?>, Type> bound) {
            if (type instanceof TypeVariable) {
                Type b = bound.get(type);
                return b == null ? type : b;
            }
            if (type instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) type;
                Type[] args = p.getActualTypeArguments().clone();
                for (int i = 0; i < args.length; i++) {
                    args[i] = substitute(args[i], bound);
                    if (args[i] instanceof TypeVariable) {
                        return type;
                    }
                }
                return TypeToken.getParameterized(p.getRawType(), args).getType();
            }
            return type;
        }
    }

    /** Download result: success(local path), failed(code, msg), onProgress(code, current bytes, total bytes, "NN%"). */
    public abstract static class XHDownloadCallBack {
        public abstract void success(String filePath);

        public void failed(int code, String msg) {
        }

        public void onProgress(int code, double currentLength, double totalLength, String currentPercent) {
        }
    }

    /** Upload result: success(request id, response body of the file server), failed(code, msg). */
    public abstract static class XHUploadCallBack {
        public abstract void success(int id, String response);

        public abstract void failed(int code, String msg);

        public void onProgress(int id, double total, double now, String text) {
        }

        public void onRecvDate(int id, byte[] data, int length, String text) {
        }
    }
}
