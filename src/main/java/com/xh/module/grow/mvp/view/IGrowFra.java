/*
 * Screen contract: shows a filter name by resource id and binds tabs from matching label and
 * fragment lists.
 */
package com.xh.module.grow.mvp.view;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public interface IGrowFra {
    void updateFilterName(int resourceId);

    void bindTabData(List<String> label, ArrayList<Fragment> fragments);
}
