/*
 * Host of RankListPresenter, which casts it to Context to open dialogs and then sends the chosen
 * cycle and sort labels through setCycle and setScore.
 */
package com.xh.module.grow.mvp.view;

import com.xh.xhcore.common.base.IBaseView;

public interface IRankListView extends IBaseView {
    /**
     * 获取周期，本周，上月等等，详见 {@link com.xh.module.grow.mvp.presenter.impl.RankListPresenter#cycles}
     */
    int getCycle();

    /**
     * 设置周期
     */
    void setCycle(String cycle);

    /**
     * 获取排序规则，按均分，按总得分等等，详见 {@link com.xh.module.grow.mvp.presenter.impl.RankListPresenter#items}
     */
    int getScore();

    /**
     * 获取选中的位置
     */
    int getPosition();

    void setScore(String score);
}
