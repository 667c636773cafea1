/*
 * View contract: sets a title name and receives the list to display.
 */
package com.xh.alsstu.main.view;

import com.xh.module.task.common.bean.Excellent;

import java.util.List;

public interface IExcellentAct {
    void setView(String name);

    void refresh(List<Excellent> excellentList);
}
