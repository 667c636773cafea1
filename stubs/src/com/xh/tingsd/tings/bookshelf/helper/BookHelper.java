// Stand-in for the maker's bookshelf feature library: books from the backend and the book store.
package com.xh.tingsd.tings.bookshelf.helper;

import com.xh.book.BookHandler;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;

import java.util.List;
import java.util.Locale;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Book details come from {@code GET /api/v1/bookInfo?bookId={bookId}} (a {@link Book}); each
 * fetched book is filed under the caller's category and kept in the book store.
 */
public class BookHelper {

    private static BookHandler handler() {
        return BookManager.getInstance().getBookHandler();
    }

    /** Fetches the books from the backend, in order, and stores them with their local state. */
    public static Single<List<Book>> getBookFromNet(List<LoadBookItem> items) {
        return Observable.fromIterable(items).concatMapSingle(BookHelper::fetch).toList();
    }

    /** The books, from the store when known there, else from the backend; in the given order. */
    public static Single<List<Book>> getBookList(List<LoadBookItem> items) {
        return Observable.fromIterable(items)
                .concatMapSingle(item -> Maybe.fromCallable(() -> handler().getBook(item.bookId))
                        .subscribeOn(Schedulers.io())
                        .switchIfEmpty(fetch(item)))
                .toList();
    }

    private static Single<Book> fetch(LoadBookItem item) {
        return HTTPRequest.sendGet("/api/v1/bookInfo?bookId=%s", item.bookId)
                .<Book>send(Book.class)
                .observeOn(Schedulers.io())
                .map(book -> {
                    book.setCategoryId(item.categoryId);
                    handler().updateLocalVersion(book);
                    return book;
                });
    }

    /** Removes the book from the store, with its files when {@code deleteFile}. */
    public static void deleteBook(String bookId, boolean deleteFile) {
        handler().deleteBook(bookId, deleteFile);
    }

    /** The package size for display, e.g. "12.5MB". */
    public static String getBookFormatSize(Book book) {
        return String.format(Locale.getDefault(), "%.1fMB", book.getSize());
    }

    /** A book to load and the category to file it under. */
    public static class LoadBookItem {
        final String bookId;
        final int categoryId;

        public LoadBookItem(String bookId, int categoryId) {
            this.bookId = bookId;
            this.categoryId = categoryId;
        }
    }
}
