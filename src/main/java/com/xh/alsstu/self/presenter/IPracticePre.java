/*
 * Presenter contract supplying a string array, a fragment list and a data-initialisation call.
 */
package com.xh.alsstu.self.presenter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public interface IPracticePre {

    String[] getStringArray();

    ArrayList<Fragment> getFragmentList();

    void initData();

}
