/*
 * Playback contract for view-bound audio: plays a file path and stops by view.
 */
package com.xh.module_bookshelf.dao;

import android.view.View;

/**
 * 播放接口
 */
public interface PlayAudio {
    View getLastPlayView(View view);

    void play(String filePath);

    void stop(View view);
}
