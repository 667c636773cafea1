/*
 * Callback for connectivity changes; MainReceiver calls it with false on disconnect.
 */
package com.xh.module.home.common.receiver;

public interface ReceiverInterface {
    void wifiConnectState(boolean isConnect);
}
