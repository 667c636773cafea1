/*
 * Serializable record of extra per-book data: last-use info, whether access is open, and when that
 * access was fetched. The open status starts as STATUS_CLOSE (2) when the no-argument constructor
 * is used. The four-argument constructor and setOpenStatus store any int unchecked.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

/**
 * 书籍扩展属性
 */
public class BookExtendProperty implements Serializable {

    /**
     * Changing this fixed id makes copies that were serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -5064610691049347434L;

    private static final int STATUS_OPEN = 1;
    private static final int STATUS_CLOSE = 2;
    private static final int STATUS_UNKNOWN = 3;

    private String bookId;
    /**
     * 书籍最后一次的使用状况
     */
    private String lastUsedInfo;
    /**
     * 是否开通权限：1 开通：3：未知，默认关闭
     */
    private int openStatus = STATUS_CLOSE;
    /**
     * 书籍权限获取的操作时间
     */
    private long operateTime;

    public BookExtendProperty() {
    }

    /**
     * Every field is taken as given, so openStatus may hold a value outside the three constants.
     */
    public BookExtendProperty(String bookId, String lastUsedInfo, int openStatus, long operateTime) {
        this.bookId = bookId;
        this.lastUsedInfo = lastUsedInfo;
        this.openStatus = openStatus;
        this.operateTime = operateTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLastUsedInfo() {
        return lastUsedInfo;
    }

    public void setLastUsedInfo(String lastUsedInfo) {
        this.lastUsedInfo = lastUsedInfo;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
}
