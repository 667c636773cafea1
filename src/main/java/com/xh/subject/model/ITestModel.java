package com.xh.subject.model;

/**
 * 测试
 */
public interface ITestModel {
}
