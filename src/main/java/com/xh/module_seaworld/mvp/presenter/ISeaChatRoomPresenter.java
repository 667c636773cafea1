/*
 * Presenter contract for a chat room page: starting the IM service, recording, redoing and
 * sending, a remaining count, help messages, and pause, resume and release hooks.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISeaChatRoomPresenter extends IBasePresenter {

    void initData();

    void startIMService();

    void recoderClick(int status);

    void startRecoder();

    void stopRecoder();

    void redo();

    void release();

    void send();

    int getRestCount();

    boolean isRecoding();

    void sendHelpMessage();

    void onPause();

    void onResume();

}
