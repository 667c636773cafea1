/*
 * Base contract, extended by the report detail and preview views, for binding difficult words and
 * sentences.
 */
package com.xh.subject.view;

import com.xh.subject.bean.local.LocalDifficultEntity;

import java.util.List;

public interface IReportDifficultView {
    void bindDifficultWord(List<LocalDifficultEntity> words);

    void bindDifficultSentence(List<LocalDifficultEntity> sentences);
}
