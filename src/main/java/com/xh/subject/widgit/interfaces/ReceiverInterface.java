/*
 * Callbacks reporting Wi-Fi connection changes and the screen turning off or on.
 */
package com.xh.subject.widgit.interfaces;

public interface ReceiverInterface {
    void wifiConnectState(boolean isConnect);

    void screenOff();

    void screenOn();
}
