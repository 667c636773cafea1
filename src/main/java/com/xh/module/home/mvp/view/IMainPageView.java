/*
 * View contract that lets the presenter show or hide the homework tab's count badge.
 */
package com.xh.module.home.mvp.view;

import com.xh.module_base.interfaces.IPageNavigate;

public interface IMainPageView extends IPageNavigate {
    void showMsgNumber(int count);

    void hideMsgNumber();

}
