package com.xh.subject.model;

/**
 * 旧版听力（播放全部）model
 */
public interface IPlayAllAudioModel {

}
