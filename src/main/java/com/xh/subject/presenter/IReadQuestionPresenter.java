/*
 * Presenter contract on top of IBasePresenter, initialized from an Intent, with playback
 * completion, recording stop, countdown and progress-saving hooks.
 */
package com.xh.subject.presenter;

import android.content.Intent;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IReadQuestionPresenter  extends IBasePresenter{
    void initData(Intent intent);
    void onResume();
    void onPause();
    void playCompletion();
    void stopRecord();
    void countDownTime(int seconds);
    void saveHomeWorkIndex();
    String getParentQuestionId();
}
