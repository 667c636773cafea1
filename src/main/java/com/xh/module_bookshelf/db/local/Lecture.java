/*
 * Serializable lecture record with an id, a long time, the owning userId, a url with a length,
 * several int type codes and a qid string. Fields are set all at once through the nine-argument
 * constructor or one at a time by setters, and none of them is validated.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class Lecture implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private long time;
    /**
     * userId is an int here while BookMark stores it as a String, so moving a value between them
     * needs a conversion.
     */
    private int userId;
    private int defaultType;
    private int deleteType;
    /**
     * length is an int with no unit fixed by this class.
     */
    private int length;
    private String url;
    private int publicType;
    private String qid;

    public Lecture() {
    }

    /**
     * userId, defaultType, deleteType and length are four consecutive ints, so swapping any of
     * them compiles silently and stores values in the wrong fields.
     */
    public Lecture(String id, long time, int userId, int defaultType, int deleteType, int length, String url, int publicType, String qid) {
        this.id = id;
        this.time = time;
        this.userId = userId;
        this.defaultType = defaultType;
        this.deleteType = deleteType;
        this.length = length;
        this.url = url;
        this.publicType = publicType;
        this.qid = qid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPublicType() {
        return publicType;
    }

    public void setPublicType(int publicType) {
        this.publicType = publicType;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }
}
