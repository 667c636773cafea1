/*
 * A single callback that ProgressIntervalHandler invokes on every tick.
 */
package com.xh.library.media.listener;

/**
 * 进度定时回调
 */
public interface IProgressSetEventListener {
    void setProgress();
}
