/*
 * The presenter calls refresh with the self-practice records it loaded.
 */
package com.xh.module.practice.mvp.view;

import com.xh.module.practice.mvp.model.bean.SelfTrain;

import java.util.List;

/**
 * PracticeFragment 的视图接口：展示自练记录
 */
public interface IPracticeFra {

    void refresh(List<SelfTrain> list);
}
