/*
 * Relative request paths; DESK has one %s slot for a value the caller supplies.
 */
package com.xh.module.practice.common;

public class API {
    public static final String DESK = "/api/v1/user/%s/studentDesk"; //学生书架
    public static final String SELFTRAIN = "/api/v2/homework/selfTraining"; //学生自练
}
