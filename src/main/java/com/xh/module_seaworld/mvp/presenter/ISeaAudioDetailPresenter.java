/*
 * Presenter contract for an audio question page: data loading, playback, seeking, showing the
 * regulator, and reporting book, catalog and question ids.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISeaAudioDetailPresenter extends IBasePresenter {

    void initData();

    String getCatalogId();

    String getBookId();

    void showRegulator();

    String getQuestionId();

    void release();

    void seekTo(int progress);

    boolean play();

}
