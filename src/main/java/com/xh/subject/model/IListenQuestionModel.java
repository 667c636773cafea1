package com.xh.subject.model;

/**
 * 听力题model
 */
public interface IListenQuestionModel {
}
