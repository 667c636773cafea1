/*
 * Builds the per-class ranking page with its arguments.
 */
package com.xh.module.grow.mvp.view.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.module_base.bean.ClassInfo;

/**
 * 排行榜班级页（ClazzRanListPresenter 为每个班级创建一页）。参数由 ClazzRankListChildPresenter.initClazzInfo 读取。
 * 排行榜界面在两代代码中都没有，这里不提供界面。
 */
public class ClazzRankListChildFragment extends Fragment {

    public static ClazzRankListChildFragment newInstance(ClassInfo classInfo, int categoryId) {
        Bundle args = new Bundle();
        // The keys ext_class and ext_category must match the ones the reader uses. Arguments set
        // this way survive fragment recreation.
        args.putSerializable("ext_class", classInfo);
        args.putInt("ext_category", categoryId);
        ClazzRankListChildFragment fragment = new ClazzRankListChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
