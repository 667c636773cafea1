package com.xh.module_base.service;

/**
 * Media playback contract: play, pause, resume and stop by URL, and query state.
 */
public interface IMediaPlayer {
    void stop();
    void pause();
    void resumePlay();
    void startAsync();
    void playAsync(String url);
    boolean isPause();
    boolean isPlaying();
    String play(String url);
}
