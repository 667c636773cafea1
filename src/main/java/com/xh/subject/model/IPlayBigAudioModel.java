package com.xh.subject.model;

/**
 * 旧版听力model（播放大音频）
 */
public interface IPlayBigAudioModel {

}
