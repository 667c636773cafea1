/*
 * Gives onProgressChanged an empty body; the Player.EventListener callbacks already have default
 * bodies.
 */
package com.xh.library.media.listener;

/**
 * 空实现，按需覆写
 */
public abstract class BasePlayEventListener implements IPlayEventListener {
    @Override
    public void onProgressChanged(long currentPosition, long totalDuration, int percent) {
    }
}
