package com.xh.subject.model;

/**
 * 对话模式&独白模式
 */
public interface IDialogueOrMonologueModel {

}
