/*
 * Event object carrying one connection flag; the constructor always overwrites the false
 * initializer, so the flag is exactly what the creator passed.
 */
package com.xh.subject.bean.event;

public class WifiStateEvent {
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
