package com.xh.subject.model;

/**
 * 旧版听力model（无音频）
 */
public interface IPlayNoneAudioModel {

}
