// Stand-in for the maker's book library: the app's answers about the book files on the device.
package com.xh.book.call;

public interface BookLocalCall {
    boolean bookExist(String bookId);

    /** The version of the downloaded package, 0 when unknown, -1 when it cannot be read. */
    long getVersion(String bookId);

    void deleteBook(String bookId);

    void deleteAllBook();
}
