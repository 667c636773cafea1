/*
 * Presenter contract covering init from an Intent, resume and pause hooks, a float progress value,
 * View-based play calls, record start and stop, and change, train and dialog calls.
 */
package com.xh.subject.presenter;

import android.content.Intent;
import android.view.View;

public interface IWholePre {

    void change();
    void change(int type);

    void init(Intent intent);

    void onResume();

    void setProgress(float  point);

    void play(View view);
    void playSelf(View view);

    void record();

    void recordStop();

    void gotoTrain();

    void onPause();

    void dialog();
}
