// Stand-in for the maker's book library: holds the app's book handler.
package com.xh.book;

import com.xh.book.callback.LogCallback;

public class BookManager {
    private static final BookManager INSTANCE = new BookManager();

    private BookHandler bookHandler;
    private LogCallback logCallback;

    public static BookManager getInstance() {
        return INSTANCE;
    }

    public BookHandler getBookHandler() {
        if (bookHandler == null) {
            throw new IllegalStateException("BookManager: no book handler set");
        }
        return bookHandler;
    }

    public void setBookHandler(BookHandler bookHandler) {
        this.bookHandler = bookHandler;
    }

    public void setLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    void info(String msg) {
        if (logCallback != null) {
            logCallback.info("BookManager", msg);
        }
    }
}
