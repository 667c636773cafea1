/*
 * Picks one of two builders by page type and passes each build call on to it. The three
 * plain-named methods go to DifficultContentPreviewModel with local Record lists, and the three
 * Done-prefixed methods go to DifficultContentDoneModel with server Work lists. Only the builder
 * that matches the constructor's type is created, so calling a method from the other group reaches
 * a null builder at its check.
 */
package com.xh.subject.model.impl;

import com.xh.module_base.util.Preconditions;
import com.xh.module_base.util.StringUtil;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.model.bean.Record;
import com.xh.subject.net.bean.Work;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建者模式中的导演
 * <p>
 * 根据页面类型，将难词难句的构建交给具体的构建者：
 * DifficultContentPreviewModel（预览） 或 DifficultContentDoneModel（已完成）
 * <p>
 * 产品角色
 * 难词和难句组成的集合
 */

public class DifficultContentModel {

    //预览模型
    public static final int PREVIEW = 1;
    //完成模型
    public static final int DONE = 2;
    /**
     * At most one of these two fields is non-null after construction.
     */
    private DifficultContentPreviewModel previewModel;
    private DifficultContentDoneModel doneModel;

    /**
     * Passes a null homeworkId, so DONE through this constructor creates no builder.
     */
    public DifficultContentModel(int type) {
        this(type, null);
    }

    /**
     * DONE needs a non-empty homeworkId. Any other type value, or DONE without one, leaves both
     * builders null and only logs an error instead of failing here.
     */
    public DifficultContentModel(int type, String homeworkId) {
        if (type == PREVIEW) {
            //预览-构建者
            previewModel = new DifficultContentPreviewModel();
        } else if (type == DONE && StringUtil.isNotEmpty(homeworkId)) {
            //已完成-构建者
            doneModel = new DifficultContentDoneModel(homeworkId);
        } else {
            LogUtils.e("\u9519\u8bef\u7684\u9875\u9762\u7c7b\u578b:" + type + ",homeworkId:" + homeworkId);
        }
    }

    /**
     * 预览-构建者
     * 单词作业-难词
     *
     * @param localRecord
     * @param mDifficultWordThreshold
     * @return
     */
    public ArrayList<LocalDifficultEntity> buildDifficultWordsByWordTask(List<Record> localRecord, int mDifficultWordThreshold) {
        // Checks that the constructor created the preview builder; an instance built for DONE or
        // with a bad type reaches this check with null. The other preview methods check the same
        // way.
        Preconditions.checkNotNull(previewModel, "previewModel \u4e0d\u80fd\u662fnull,\u5355\u8bcd\u4f5c\u4e1a-\u96be\u8bcd\u89e3\u6790\u5931\u8d25");
        return previewModel.buildDifficultWordsByWordTask(localRecord, mDifficultWordThreshold);
    }

    /**
     * 预览-构建者
     * 句子作业-难词
     */
    public ArrayList<LocalDifficultEntity> buildDifficultWordsBySentenceTask(List<Record> t, int threshold) {
        Preconditions.checkNotNull(previewModel, "previewModel \u4e0d\u80fd\u662fnull,\u53e5\u5b50\u4f5c\u4e1a-\u96be\u8bcd\u89e3\u6790\u5931\u8d25");
        return previewModel.buildDifficultWordsBySentenceTask(t, threshold);
    }

    /**
     * 预览-构建者
     * 句子作业-难句
     */
    public ArrayList<LocalDifficultEntity> buildDifficultSentenceBySentenceTask(List<Record> t, int threshold) {
        Preconditions.checkNotNull(previewModel, "previewModel \u4e0d\u80fd\u662fnull,\u53e5\u5b50\u4f5c\u4e1a-\u96be\u53e5\u89e3\u6790\u5931\u8d25");
        return previewModel.buildDifficultSentenceBySentenceTask(t, threshold);
    }

    /**
     * 已完成-构建者
     * 单词作业-难词
     */
    public ArrayList<LocalDifficultEntity> buildDoneDifficultWordsByWordTask(List<Work> t, int threshold) {
        // The done builder answers from its local cache first, so repeated calls for the same
        // homeworkId return the stored rows instead of filtering t again.
        Preconditions.checkNotNull(doneModel, "doneModel \u4e0d\u80fd\u662fnull,\u5355\u8bcd\u4f5c\u4e1a-\u96be\u8bcd\u89e3\u6790\u5931\u8d25");
        return doneModel.buildDifficultWordsByWordTask(t, threshold);
    }

    /**
     * 已完成-构建者
     * 句子作业-难词
     */
    public ArrayList<LocalDifficultEntity> buildDoneDifficultWordsBySentenceTask(List<Work> t, int threshold) {
        Preconditions.checkNotNull(doneModel, "doneModel \u4e0d\u80fd\u662fnull,\u53e5\u5b50\u4f5c\u4e1a-\u96be\u8bcd\u89e3\u6790\u5931\u8d25");
        return doneModel.buildDifficultWordsBySentenceTask(t, threshold);
    }

    /**
     * 已完成-构建者
     * 句子作业-难句
     *
     * @param t
     * @param threshold
     * @return
     */
    public ArrayList<LocalDifficultEntity> buildDoneDifficultSentenceBySentenceTask(List<Work> t, int threshold) {
        Preconditions.checkNotNull(doneModel, "doneModel \u4e0d\u80fd\u662fnull,\u53e5\u5b50\u4f5c\u4e1a-\u96be\u53e5\u89e3\u6790\u5931\u8d25");
        return doneModel.buildDifficultSentenceBySentenceTask(t, threshold);
    }
}
