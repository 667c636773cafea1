package com.xh.subject.model;

/**
 * 课文填空model
 */
public interface IReadFillInBanksModel {

}
