/*
 * Event object carrying whether the screen is on, readable and writable through its public field
 * or its accessors.
 */
package com.xh.subject.bean.event;

public class ScreenEvent {
    public boolean isScreenOn;

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setScreenOn(boolean screenOn) {
        isScreenOn = screenOn;
    }

    public ScreenEvent(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }
}
