/*
 * Callbacks a listening fragment uses to report time and MediaPlayer completion and to ask about
 * state, skip and pause.
 */
package com.xh.subject.view;

import android.media.MediaPlayer;

import com.xh.subject.bean.HomeWorkState;

public interface ListenFragmentListener {
    void updateTime(int time);
    HomeWorkState getHomeWorkStatus();
    void onCompletion(MediaPlayer mp);
    boolean isCanSkip();
    boolean isOnPause();
}
