/*
 * Integer play-mode codes 1 to 4; the final class only holds constants.
 */
package com.xh.module_base.constants;

/**
 * description: 音频播放模式
 */
public final class AudioPlayMode {

  public final static int PLAY_BIG = 1;
  public final static int PLAY_SMALL = 2;
  public final static int PLAY_BIG_SMALL = 3;
  public final static int PLAY_NONE = 4;
}
