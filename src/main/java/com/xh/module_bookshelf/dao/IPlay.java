/*
 * Audio playback contract for play, seek, download, pause and stop. IPlayOver reports completion,
 * progress percent or failure back to the caller.
 */
package com.xh.module_bookshelf.dao;

/**
 * 说明：实现播放
 */

public interface IPlay {
    interface IPlayOver {
        void over();

        void percent(int percent);

        void fail();
    }

    void play(String path, IPlayOver ipo, int... targetTime);

    void setProgress(int progress, IPlayOver ipo);

    void down(String url, String path, IPlayOver ipo);

    void pause(IPlayOver ipo);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 获取时长
     */
    int getDuration(String path);
}
