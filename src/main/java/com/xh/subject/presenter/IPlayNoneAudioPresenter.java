/*
 * Presenter contract on top of IBasePresenter, initialized without arguments, that records answer
 * choices per question id and reports pause and skip state.
 */
package com.xh.subject.presenter;

import com.xh.subject.bean.HomeWorkState;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IPlayNoneAudioPresenter  extends IBasePresenter{
    void onResume();
    void onPause();
    void initData();
    void prepareAndPlayAudio();
    boolean isCanSkip();
    void setAnswerChoice(String questionId, String s);
    void onCompletion();
    HomeWorkState getHomeWorkStatus();
    boolean isOnPause();
}
