/*
 * Listener that VoiceEngine hands to every engine in init and setCallback; it receives start and
 * stop events, errors, parsed results, audio data and volume.
 */
package com.xh.voicengine.core;

import com.xh.voicengine.entity.MeasureResult;

/**
 * 评测回调
 */
public interface Callback {

    void onStarted();

    void onStopped();

    void onError(int code, String msg);

    /**
     * @param origin 引擎返回的原始结果
     * @param result 转换后的评测结果
     */
    void onResult(String origin, MeasureResult result);

    void onData(byte[] data, int size);

    void onVolumeChanged(int volume);
}
