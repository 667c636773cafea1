package com.xh.module_bookshelf.db.local;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

@Entity
public class Question implements Serializable {
    private static final long serialVersionUID = 1L;
    //题目id
    @Id
    private String id;
    //听力和听写音频包
    private String audioFileList;
    //验证方式：0简单，1标准，2严格
    private int checkType;
    //难度
    private int difficulty;
    //线上的题目答案包
    private String drawingUrl;
    //这道题目的错误率
    private int erroRate;
    //解析题目内容
    private String explainContent;
    //解析题目内容的类型 0文字 1是语音 2是html
    private int explainContentType;
    //听力录音地址
    private String listeningUrl;

    //下面都是本地字段，只有创建本地题目才有
    //答案题目内容文件本地路径
    private String localDrawingUrl;
    //答案题目解析内容文件本地路径
    private String localExplainContent;
    //听力录音文件本地路径
    private String localListeningUrl;
    //题干内容
    private String localStemContent;


    //是否锁填题0不是   1是
    private int lockInputType;
    //父题id
    private String parentQuestionId;
    //系统题目类型 0单选 ...
    private int questionSystemType;
    //用户自定义，题目快捷类型0普通
    private int questionUserType;
    //子题id集合
    private String sonQuestionIds;
    //题目填充（题干）内容
    private String stemContent;
    //题干内容类型 0 文字，1 图片，2 语音
    private int stemContentType;
    //影射到此题目的目录id
    private String systemCatalogId;
    // 标签CODE
    private String tagCodes;
    //该题积分
    private int totalScores;
    //索引
    private int questionIndex;
    //老师 or 学生
    private String role;
    // 1已校正 0未校正
    @SerializedName("verify_status")
    private int verifyStatus;
    @Generated(hash = 1439823294)
    public Question(String id, String audioFileList, int checkType, int difficulty,
            String drawingUrl, int erroRate, String explainContent,
            int explainContentType, String listeningUrl, String localDrawingUrl,
            String localExplainContent, String localListeningUrl,
            String localStemContent, int lockInputType, String parentQuestionId,
            int questionSystemType, int questionUserType, String sonQuestionIds,
            String stemContent, int stemContentType, String systemCatalogId,
            String tagCodes, int totalScores, int verifyStatus, int questionIndex,
            String role) {
        this.id = id;
        this.audioFileList = audioFileList;
        this.checkType = checkType;
        this.difficulty = difficulty;
        this.drawingUrl = drawingUrl;
        this.erroRate = erroRate;
        this.explainContent = explainContent;
        this.explainContentType = explainContentType;
        this.listeningUrl = listeningUrl;
        this.localDrawingUrl = localDrawingUrl;
        this.localExplainContent = localExplainContent;
        this.localListeningUrl = localListeningUrl;
        this.localStemContent = localStemContent;
        this.lockInputType = lockInputType;
        this.parentQuestionId = parentQuestionId;
        this.questionSystemType = questionSystemType;
        this.questionUserType = questionUserType;
        this.sonQuestionIds = sonQuestionIds;
        this.stemContent = stemContent;
        this.stemContentType = stemContentType;
        this.systemCatalogId = systemCatalogId;
        this.tagCodes = tagCodes;
        this.totalScores = totalScores;
        this.verifyStatus = verifyStatus;
        this.questionIndex = questionIndex;
        this.role = role;
    }
    @Generated(hash = 374896888)
    public Question() {
    }
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getAudioFileList() {
        return this.audioFileList;
    }
    public void setAudioFileList(String audioFileList) {
        this.audioFileList = audioFileList;
    }
    public int getCheckType() {
        return this.checkType;
    }
    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
    public int getDifficulty() {
        return this.difficulty;
    }
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }
    public String getDrawingUrl() {
        return this.drawingUrl;
    }
    public void setDrawingUrl(String drawingUrl) {
        this.drawingUrl = drawingUrl;
    }
    public int getErroRate() {
        return this.erroRate;
    }
    public void setErroRate(int erroRate) {
        this.erroRate = erroRate;
    }
    public String getExplainContent() {
        return this.explainContent;
    }
    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }
    public int getExplainContentType() {
        return this.explainContentType;
    }
    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }
    public String getListeningUrl() {
        return this.listeningUrl;
    }
    public void setListeningUrl(String listeningUrl) {
        this.listeningUrl = listeningUrl;
    }
    public String getLocalDrawingUrl() {
        return this.localDrawingUrl;
    }
    public void setLocalDrawingUrl(String localDrawingUrl) {
        this.localDrawingUrl = localDrawingUrl;
    }
    public String getLocalExplainContent() {
        return this.localExplainContent;
    }
    public void setLocalExplainContent(String localExplainContent) {
        this.localExplainContent = localExplainContent;
    }
    public String getLocalListeningUrl() {
        return this.localListeningUrl;
    }
    public void setLocalListeningUrl(String localListeningUrl) {
        this.localListeningUrl = localListeningUrl;
    }
    public String getLocalStemContent() {
        return this.localStemContent;
    }
    public void setLocalStemContent(String localStemContent) {
        this.localStemContent = localStemContent;
    }
    public int getLockInputType() {
        return this.lockInputType;
    }
    public void setLockInputType(int lockInputType) {
        this.lockInputType = lockInputType;
    }
    public String getParentQuestionId() {
        return this.parentQuestionId;
    }
    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }
    public int getQuestionSystemType() {
        return this.questionSystemType;
    }
    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }
    public int getQuestionUserType() {
        return this.questionUserType;
    }
    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }
    public String getSonQuestionIds() {
        return this.sonQuestionIds;
    }
    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }
    public String getStemContent() {
        return this.stemContent;
    }
    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }
    public int getStemContentType() {
        return this.stemContentType;
    }
    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }
    public String getSystemCatalogId() {
        return this.systemCatalogId;
    }
    public void setSystemCatalogId(String systemCatalogId) {
        this.systemCatalogId = systemCatalogId;
    }
    public String getTagCodes() {
        return this.tagCodes;
    }
    public void setTagCodes(String tagCodes) {
        this.tagCodes = tagCodes;
    }
    public int getTotalScores() {
        return this.totalScores;
    }
    public void setTotalScores(int totalScores) {
        this.totalScores = totalScores;
    }
    public int getQuestionIndex() {
        return this.questionIndex;
    }
    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
    public String getRole() {
        return this.role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public int getVerifyStatus() {
        return this.verifyStatus;
    }
    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

}
