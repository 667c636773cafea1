package com.xh.subject.model;

import com.xh.subject.bean.local.LocalDifficultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 难句难词逻辑
 */


public interface IDifficultContentModel<E> {
    /**
     * 构建句子任务的难词数据
     */
    ArrayList<LocalDifficultEntity> buildDifficultWordsBySentenceTask(List<E> questionList, int playPosition);

    /**
     * 构建字词任务的难词数据
     */
    ArrayList<LocalDifficultEntity> buildDifficultWordsByWordTask(List<E> questionList, int playPosition);


    /**
     * 构建句子任务的难句数据
     */
    ArrayList<LocalDifficultEntity> buildDifficultSentenceBySentenceTask(List<E> questionList, int playPosition);

}
