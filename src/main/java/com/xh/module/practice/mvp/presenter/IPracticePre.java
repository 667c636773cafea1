/*
 * Presenter contract that supplies tab titles and their fragments once initData has loaded the
 * categories.
 */
package com.xh.module.practice.mvp.presenter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public interface IPracticePre {

    String[] getStringArray();
    ArrayList<Fragment> getFragmentList();


    void initData();

}
