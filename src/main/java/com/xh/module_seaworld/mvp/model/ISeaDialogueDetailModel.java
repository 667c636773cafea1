/*
 * Returns the dialogues for one book and catalog pair directly as a list.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_seaworld.common.bean.XHDialogueEntity;

import java.util.List;

/**
 * 一个目录下的对话（子题及其答案），读自书本的 download.db
 */
public interface ISeaDialogueDetailModel {
    List<XHDialogueEntity> getXHDialogues(String bookId, String catalogId);
}
