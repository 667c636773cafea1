/*
 * View callbacks for the chat screen: an int status for the record button and one dialogue entity
 * for each appended message.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 人机对话页：录音按钮状态，逐条加入的对话消息
 */
public interface ISeaChatRoomView extends IBaseView {
    void setRecoderStatus(int status);

    void sendMessage(XHDialogueEntity dialogueEntity);
}
