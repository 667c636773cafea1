/*
 * Presenter contract for the home screen: setup and the audio config check.
 */
package com.xh.module.home.mvp.presenter;

public interface IMainPre {

    void init();
    void checkQuestionConfig();

}
