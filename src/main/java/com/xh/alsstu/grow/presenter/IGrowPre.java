/*
 * Declares growth presenter calls for setup, page Fragments, titles and a top-offset cycle action.
 */
package com.xh.alsstu.grow.presenter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public interface IGrowPre {
    void init();

    ArrayList<Fragment> getFragments();

    void cycle(int top);

    String[] getStringArray();
}
