/*
 * Lazily creates one shared instance with double-checked locking on the class and a volatile
 * field; it holds no other state.
 */
package com.xh.alsstu.widget.rx;

public class RxManager {

    private static volatile RxManager singleton;

    private RxManager() {
    }

    public static RxManager getInstance() {
        if (singleton == null) {
            synchronized (RxManager.class) {
                if (singleton == null) {
                    singleton = new RxManager();
                }
            }
        }
        return singleton;
    }

}
