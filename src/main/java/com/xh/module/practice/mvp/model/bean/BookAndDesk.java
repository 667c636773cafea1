/*
 * Pairs a Book with its Desk record. The operation time and the footer flag are set separately
 * after construction and start at 0 and false.
 */
package com.xh.module.practice.mvp.model.bean;

import com.xh.book.entity.Book;

public class BookAndDesk {

    private Book book;
    private Desk desk;
    private long operateTime;
    private boolean isFooter;

    public BookAndDesk(Book book,Desk desk){
        this.book=book;
        this.desk=desk;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public boolean getIsFooter() {
        return isFooter;
    }

    public Book getBook(){
        return this.book;
    }

    public Desk getDesk(){
        return this.desk;
    }
}
