/*
 * Serializable request for one evaluation, built with chained setters. VoiceEngine.start reads
 * engineType to choose an engine and logs the whole object through toString. The fields are public
 * as well, so callers may also set them directly.
 */
package com.xh.voicengine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评测请求参数
 */
public class StartObject implements Serializable {
    /** 评测本地音频文件(true)或录音评测(false) */
    public boolean localFile;
    /** 录音保存位置/本地音频文件位置 */
    public String mediaPath;
    /** 评测类型 1句子 2段落 3多答案 4/5看图说话 6单词 */
    public int coreType;
    /** 最长录音时间(秒) */
    public int maxRecorderTime;
    /**
     * Starts as an empty string rather than null, while refTextList and keyWords start null.
     */
    public String refText = "";
    public List<String> refTextList;
    public List<String> keyWords;
    /**
     * Defaults to 100, the same starting value as ChivoxBaseRequest.rank.
     */
    public int rank = 100;
    /** 指定评测引擎(sdk 1..5)，0为默认引擎 */
    public int engineType;

    public boolean isLocalFile() {
        return localFile;
    }

    /**
     * Like every setter here, stores the value without checks and returns this for chaining.
     */
    public StartObject setLocalFile(boolean localFile) {
        this.localFile = localFile;
        return this;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public StartObject setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    public int getCoreType() {
        return coreType;
    }

    public StartObject setCoreType(int coreType) {
        this.coreType = coreType;
        return this;
    }

    public int getMaxRecorderTime() {
        return maxRecorderTime;
    }

    public StartObject setMaxRecorderTime(int maxRecorderTime) {
        this.maxRecorderTime = maxRecorderTime;
        return this;
    }

    public String getRefText() {
        return refText;
    }

    public StartObject setRefText(String refText) {
        this.refText = refText;
        return this;
    }

    public List<String> getRefTextList() {
        return refTextList;
    }

    public StartObject setRefTextList(List<String> refTextList) {
        this.refTextList = refTextList;
        return this;
    }

    public List<String> getKeyWords() {
        return keyWords;
    }

    public StartObject setKeyWords(List<String> keyWords) {
        this.keyWords = keyWords;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public StartObject setRank(int rank) {
        this.rank = rank;
        return this;
    }

    /**
     * A value of 0 selects the default engine, and a type with no created engine also falls back
     * to it in VoiceEngine.start.
     */
    public int getEngineType() {
        return engineType;
    }

    public StartObject setEngineType(int engineType) {
        this.engineType = engineType;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including refText, so the start log in VoiceEngine shows the full
        // request.
        return "StartObject{localFile=" + localFile + ", mediaPath='" + mediaPath + "', coreType=" + coreType
                + ", maxRecorderTime=" + maxRecorderTime + ", refText='" + refText + "', refTextList=" + refTextList
                + ", keyWords=" + keyWords + ", rank=" + rank + ", engineType=" + engineType + "}";
    }
}
