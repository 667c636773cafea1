/*
 * View contract for the growth screen: exposes its host activity and lets the cycle label's text
 * be changed.
 */
package com.xh.alsstu.grow.view;

import android.app.Activity;

public interface IGrowFra {

    Activity context();

    void changeCycle(String s);

}
