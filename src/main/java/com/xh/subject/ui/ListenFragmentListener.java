/*
 * Declares callbacks a listening fragment uses to report time and playback completion, and to
 * query status, skipping and pause.
 */
package com.xh.subject.ui;

import android.media.MediaPlayer;

import com.xh.subject.widgit.enums.HomeWorkState;

public interface ListenFragmentListener {
    void updateTime(int currentTime);

    HomeWorkState getHomeWorkStatus();

    void onCompletion(MediaPlayer player);

    boolean isCanSkip();

    boolean isOnPause();
}
