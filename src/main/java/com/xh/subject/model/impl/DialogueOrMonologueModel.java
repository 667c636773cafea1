package com.xh.subject.model.impl;

import com.xh.subject.model.IDialogueOrMonologueModel;

/**
 * 会话/独白场景题目模型
 */

public class DialogueOrMonologueModel implements IDialogueOrMonologueModel {
}
