package com.xh.module_bookshelf.db.local;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

@Entity
public class QuestionProperty implements Serializable {
    private static final long serialVersionUID = 1L;
    //题目id
    @Id
    private String questionId;
    //选中目录id
    private String catalogId;
    //用户自定义,是否删除0未删除
    private int deleteType;
    //难度
    private int difficulty;
    //这道题目的错误率
    private int erroRate;
    //索引
    private int questionIndex;
    //用户自定义，题目快捷类型0普通
    private int questionUserType;
    @Generated(hash = 920818797)
    public QuestionProperty(String catalogId, String questionId, int deleteType,
            int difficulty, int erroRate, int questionIndex, int questionUserType) {
        this.catalogId = catalogId;
        this.questionId = questionId;
        this.deleteType = deleteType;
        this.difficulty = difficulty;
        this.erroRate = erroRate;
        this.questionIndex = questionIndex;
        this.questionUserType = questionUserType;
    }
    @Generated(hash = 565803618)
    public QuestionProperty() {
    }
    public String getCatalogId() {
        return this.catalogId;
    }
    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
    public String getQuestionId() {
        return this.questionId;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public int getDeleteType() {
        return this.deleteType;
    }
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }
    public int getDifficulty() {
        return this.difficulty;
    }
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }
    public int getErroRate() {
        return this.erroRate;
    }
    public void setErroRate(int erroRate) {
        this.erroRate = erroRate;
    }
    public int getQuestionIndex() {
        return this.questionIndex;
    }
    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
    public int getQuestionUserType() {
        return this.questionUserType;
    }
    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }
    

}
