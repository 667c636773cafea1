package com.xh.module.practice.mvp.view;

/**
 * PracticeActivity 的视图接口
 */
public interface IPracticeAct {
}
