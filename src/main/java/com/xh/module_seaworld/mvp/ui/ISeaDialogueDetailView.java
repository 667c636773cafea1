/*
 * Receives a catalog's dialogues as a single list through one updateUI call.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 对话详情页：一个目录下的全部对话
 */
public interface ISeaDialogueDetailView extends IBaseView {
    void updateUI(List<XHDialogueEntity> list);
}
