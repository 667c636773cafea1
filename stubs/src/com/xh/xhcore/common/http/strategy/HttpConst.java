// Stand-in for the maker's xhcore library: HTTP strategy names and the error codes of this stand-in's proxies.
package com.xh.xhcore.common.http.strategy;

public class HttpConst {
    public enum RequestStrategy {
        STRATEGY_OK_HTTP
    }

    /** No base URL is known for the request's server type. */
    public static final int ERROR_NO_SERVER_URL = -1000;
    /** The connection failed (no network, refused, reset). */
    public static final int ERROR_NETWORK = -1001;
    /** The request timed out. */
    public static final int ERROR_TIMEOUT = -1002;
    /** The response body could not be parsed into the callback's type. */
    public static final int ERROR_PARSE = -1003;
    /** Writing or reading a local file failed. */
    public static final int ERROR_FILE = -1004;
}
