package com.xh.module.grow.mvp.view.impl;

import androidx.fragment.app.Fragment;

/**
 * 排行榜栏目页（RankListPresenter 为每个栏目创建一页，参数 APPCATELOG / label）。
 * 排行榜界面在两代代码中都没有，这里不提供界面。
 */
public class ClazzRanListFragment extends Fragment {
}
