/*
 * Bundles a Book with optional extra properties and an optional category, built only through the
 * static form overloads. The book is dereferenced by isExam and isOral, so it must not be null.
 * The property can be replaced later, but the book and category cannot.
 */
package com.xh.module_bookshelf.book.model.bean;

import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.constants.ArrangeModeConstant;

/**
 * @description : 包装书籍
 */
public class BookWarp {

    private BookExtendProperty property;

    private Book book;

    private AppCategory category;

    private BookWarp(Book book, BookExtendProperty property, AppCategory category){
        this.book=book;
        this.property=property;
        this.category=category;
    }

    /**
     * Property and category stay null, so callers of getProperty and getCategory must handle null.
     */
    public static BookWarp form(Book book){
        return new BookWarp(book,null,null);
    }

    /**
     * Category stays null.
     */
    public static BookWarp form(Book book,BookExtendProperty property){
        return new BookWarp(book,property,null);
    }

    public static BookWarp form(Book book,BookExtendProperty property,AppCategory category){
        return new BookWarp(book,property,category);
    }

    public boolean isExam(){
        return ArrangeModeConstant.EXAM== book.getArrangeMode();
    }

    public boolean isOral(){
        // True for two arrange modes, ORAL and WORD; EXAM books give false here and true in
        // isExam.
        return  ArrangeModeConstant.ORAL==book.getArrangeMode() || ArrangeModeConstant.WORD== book.getArrangeMode();
    }


    public Book getBook() {
        return book;
    }

    public BookExtendProperty getProperty() {
        return property;
    }

    public AppCategory getCategory() {
        return category;
    }

    /**
     * The only mutator, which lets a property loaded later be attached to a wrapper that already
     * exists.
     */
    public void setProperty(BookExtendProperty property) {
        this.property = property;
    }
}
