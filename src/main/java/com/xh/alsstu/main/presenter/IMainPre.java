/*
 * Presenter contract for the main screen, with a single init step.
 */
package com.xh.alsstu.main.presenter;

public interface IMainPre {
    void init();
}
