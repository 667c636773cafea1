/*
 * Delivers the report's per-line results as XHDialogueEntity items in one updateUI call.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 报告详情页：本次对话的各条录音与得分
 */
public interface ISeaReportDetailView extends IBaseView {
    void updateUI(List<XHDialogueEntity> list);
}
