/*
 * These are the callbacks the practice page presenter drives. bindTabData receives titles and
 * fragments matched by index, for the category tabs. The sea world entry either opens with its
 * time slots or shows the time-control dialog with the same slots.
 */
package com.xh.module.practice.mvp.view;

import androidx.fragment.app.Fragment;

import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自练页：栏目标签与海底世界入口
 */
public interface IPracticePageView extends IBaseView {

    void bindTabData(List<String> titles, ArrayList<Fragment> fragments);

    /**
     * @param openTimes  0 不受时间控制，1 在开放时段内
     * @param useVipTime 距当前开放时段结束的毫秒数
     */
    void openSeaWorldActivity(List<SeaWorldTimesInfo> seaWorldTimesList, int openTimes, long useVipTime);

    /**
     * The slots are passed so that the dialog can show them.
     */
    void showTimeControlDialog(List<SeaWorldTimesInfo> seaWorldTimesList);

    void showDialogMes(String msg);
}
