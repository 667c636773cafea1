/*
 * Audio detail screen contract: supplies a player callback and progress controller, loads content
 * from a URL, closes with a message, and shows progress or a regulator.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_base.service.PlayerCallback;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.xhcore.common.base.IBaseView;

public interface ISeaAudioDetailView extends IBaseView {
    PlayerCallback getPlayerCallback();
    void setData(String url);
    void killSelf(String msg);
    ProgressViewController getProgressController();
    //显示加载loading
    void showProgressViewController(String msg);

    void showRegulator();
}
