package com.xh.subject.presenter;

import android.content.Intent;

import com.xh.subject.model.bean.Record;

/**
 * ReportActivity的presenter层
 *
 */
public interface IReportPre {
    /**
     * 初始化 presenter
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * play qr
     */
    void play();

    /**
     * play one sentence
     */
    void playSentence(Record record);
    /**
     * upload report
     */
    void upload();

    /**
     * jump ImproveDetailActivity
     *
     * @param position size()
     */
    void jumpToDifficultImprovePage(int position);

    /**
     * redo
     */
    void redo();

    /**
     * {@link Activity #onResume()}
     */
    void onResume();

    /**
     * {@link Activity #onPause()}
     */
    void onPause();


}
