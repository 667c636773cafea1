package com.xh.module_base.http;

/**
 * Description 常用api
 */
public interface API {

    /**
     * error type
     */
    String GET_ERROR_TYPE = "/api/v1/errorType";

    /**
     * post error report
     */
    String POST_ERROR_MESSAGE = "/api/v1/errorReport";
}
