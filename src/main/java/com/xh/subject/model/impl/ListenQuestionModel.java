/*
 * Implements IListenQuestionModel but declares no fields or methods of its own.
 */
package com.xh.subject.model.impl;

import com.xh.subject.model.IListenQuestionModel;

public class ListenQuestionModel implements IListenQuestionModel {
}
