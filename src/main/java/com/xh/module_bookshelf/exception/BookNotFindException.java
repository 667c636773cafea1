package com.xh.module_bookshelf.exception;

public class BookNotFindException extends Exception {

    /**
     * Factory with the module's fixed book-missing message, so callers supply no text.
     */
    public static BookNotFindException create(){
        return new BookNotFindException("书本不存在");
    }
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     *
     * @param message the detail message for this exception.
     */
    public BookNotFindException(String message) {
        super(message);
    }
}
