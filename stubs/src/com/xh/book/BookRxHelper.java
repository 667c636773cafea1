// Stand-in for the maker's book library: Rx access to the book store.
package com.xh.book;

import com.xh.book.entity.Book;
import com.xh.tingsd.commoncore.exception.CustomException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/** Book store work off the main thread. */
public class BookRxHelper {

    private static BookHandler handler() {
        return BookManager.getInstance().getBookHandler();
    }

    /** Files the fetched books under {@code categoryId}, works out their local state and stores them. */
    public static SingleTransformer<List<Book>, List<Book>> insertAndInitVersion(int categoryId) {
        return upstream -> upstream.observeOn(Schedulers.io()).map(books -> {
            for (Book book : books) {
                book.setCategoryId(categoryId);
                handler().updateLocalVersion(book);
            }
            return books;
        });
    }

    /** The stored book; fails when the book is not on record. */
    public static Single<Book> getBook(String bookId) {
        return Single.fromCallable(() -> {
            Book book = handler().getBook(bookId);
            if (book == null) {
                throw new CustomException("本地暂无书本信息");
            }
            return book;
        }).subscribeOn(Schedulers.io());
    }

    /** Works out the book's local version and state again (after a download or delete) and stores it. */
    public static Single<Book> reloadBookLocalVersion(Book book) {
        return Single.fromCallable(() -> {
            handler().updateLocalVersion(book);
            return book;
        }).subscribeOn(Schedulers.io());
    }

    /** Whether the stored book belongs to {@code categoryId}. */
    public static Single<Boolean> checkedBookIsInCategory(String bookId, int categoryId) {
        return Single.fromCallable(() -> {
            Book book = handler().getBook(bookId, false);
            return book != null && book.getCategoryId() == categoryId;
        }).subscribeOn(Schedulers.io());
    }

    /** The category's books whose package is downloaded and current. */
    public static Single<List<Book>> getLocalDownBook(int categoryId) {
        return getLocalDownBook(categoryId, false);
    }

    /**
     * The category's books that have a downloaded package; {@code withOutdated} also takes those
     * whose package needs an update.
     */
    public static Single<List<Book>> getLocalDownBook(int categoryId, boolean withOutdated) {
        return Single.fromCallable(() -> {
            List<Book> result = new ArrayList<>();
            for (Book book : handler().getBooks(categoryId)) {
                int state = book.getBookStateUi();
                if (state == Book.STATE_READY || (withOutdated && state == Book.STATE_NEED_UPDATE)) {
                    result.add(book);
                }
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }
}
