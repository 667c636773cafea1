/*
 * Event object carrying a Wi-Fi connection flag, set at construction and changeable later.
 */
package com.xh.module_base.eventbus.event;

public class WifiStateEvent {

  /**
   * Package-private; the constructor always overwrites the false default.
   */
  boolean isConnection = false;

  public WifiStateEvent(boolean isConnection) {
    this.isConnection = isConnection;
  }

  public boolean isConnection() {
    return isConnection;
  }

  public void setConnection(boolean connection) {
    isConnection = connection;
  }
}
