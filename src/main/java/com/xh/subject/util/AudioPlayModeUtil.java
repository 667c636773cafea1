package com.xh.subject.util;

import com.xh.module_base.constants.AudioPlayMode;

public class AudioPlayModeUtil {

    /**
     * 是否播放大音频
     *
     * @param playMode 音频模式
     * @return 是或不是
     */
    public static boolean isPlayBigAudio(int playMode) {

        // Mode 3 means both, so it counts here and in isPlaySmallAudio.
        return playMode == AudioPlayMode.PLAY_BIG ||
                playMode == AudioPlayMode.PLAY_BIG_SMALL;
    }

    /**
     * 是否播放小音频
     *
     * @param playMode 音频模式
     * @return 是或不是
     */
    public static boolean isPlaySmallAudio(int playMode) {

        return playMode == AudioPlayMode.PLAY_SMALL ||
                playMode == AudioPlayMode.PLAY_BIG_SMALL;
    }

}
