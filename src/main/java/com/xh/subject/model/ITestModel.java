/*
 * Declares one call that uploads a test count for a task detail ID.
 */
package com.xh.subject.model;

import io.reactivex.Single;

/**
 * 测试
 */
public interface ITestModel {
    Single<String> uploadTestCount(String taskDetailId);
}
