/*
 * View contract that receives a refreshed list of Excellent items or a string of data.
 */
package com.xh.module.task.mvp.view;

import com.xh.module.task.common.bean.Excellent;

import java.util.List;

public interface IExcellentAct {
    void refresh(List<Excellent> excellentList);
    void setView(String data);
}
