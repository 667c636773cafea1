/*
 * Event object carrying whether the screen is on, set at construction and changeable later.
 */
package com.xh.module_base.eventbus.event;

/**
 * description:屏幕亮灭变化的事件
 */
public class ScreenEvent {

  public boolean isScreenOn() {
    return isScreenOn;
  }

  public void setScreenOn(boolean screenOn) {
    isScreenOn = screenOn;

  }

  public ScreenEvent(boolean isScreenOn) {
    this.isScreenOn = isScreenOn;
  }

  /**
   * Public, so it can be read and written directly as well as through the accessors.
   */
  public boolean isScreenOn;


}
