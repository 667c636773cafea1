package com.xh.subject.model;

/**
 * 旧版听力model（播放小音频）
 */
public interface IPlaySmallAudioModel {
}
