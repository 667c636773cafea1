/*
 * Presenter contract on top of IBasePresenter, initialized from a Bundle, that records answer
 * choices per question id and reports pause and skip state.
 */
package com.xh.subject.presenter;

import android.os.Bundle;

import com.xh.subject.bean.HomeWorkState;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IPlayAllAudioPresenter  extends IBasePresenter{
    void onResume();
    void onPause();
    void initData(Bundle extras);
    boolean isCanSkip();
    void setAnswerChoice(String questionId, String s);
    void onCompletion();
    HomeWorkState getHomeWorkState();
    boolean isOnPause();
}
