/*
 * Presenter contract, not based on IBasePresenter, initialized from an Intent, with index-based
 * question playback and pause and resume hooks.
 */
package com.xh.subject.presenter;

import android.content.Intent;
import android.view.View;

public interface IWholeListenPresenter {
    void init(Intent intent);

    void playQuestion(int index);

    void play(View view);

    void onPause();

    void onResume();
}
