/*
 * Fields are set only by the constructors and have no setters. A constructor that omits a value
 * leaves volume at 0 or isVolumeUp false, so receivers cannot tell an omitted value from an
 * explicit one.
 */
package com.xh.subject.bean.event;

/**
 * 音量变化事件--->全局
 */
public class VolumeChangeEvent {
    private int volume;//音量
    private boolean isVolumeUp;//是否是音量加


    public VolumeChangeEvent() {
    }

    public VolumeChangeEvent(boolean isVolumeUp) {
        this.isVolumeUp = isVolumeUp;
    }

    public VolumeChangeEvent(int volume,boolean isVolumeUp) {
        this.volume = volume;
        this.isVolumeUp = isVolumeUp;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isVolumeUp() {
        return isVolumeUp;
    }

}
