// Stand-in for the maker's book library: the store of the shelf's books and their local state.
package com.xh.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.xh.book.call.BookLocalCall;
import com.xh.book.entity.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the books the app has met (from the shelf, homework, detail pages) in a small database
 * {@code books.db} under the app's database folder, and works out each book's local state from
 * the app's {@link BookLocalCall}: no package, an outdated package, or a current one.
 */
public class BookHandler {
    private static final String TABLE = "book";

    private final SQLiteOpenHelper helper;
    private final BookLocalCall localCall;
    private final Gson gson = new Gson();

    private BookHandler(Builder builder) {
        this.localCall = builder.versionCall;
        File dir = new File(builder.appDBPath);
        dir.mkdirs();
        this.helper = new SQLiteOpenHelper(builder.context.getApplicationContext(),
                new File(dir, "books.db").getAbsolutePath(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (book_id TEXT PRIMARY KEY, category_id INTEGER, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The stored book with its local state worked out now, or null. */
    public Book getBook(String bookId) {
        return getBook(bookId, true);
    }

    /** The stored book, or null; {@code refresh} works out its local state now instead of using the stored one. */
    public Book getBook(String bookId, boolean refresh) {
        Book book = null;
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"},
                "book_id = ?", new String[]{bookId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                book = gson.fromJson(cursor.getString(0), Book.class);
            }
        }
        if (book != null && refresh) {
            refreshState(book);
        }
        return book;
    }

    /** Stored books of a category, each with its local state worked out now. */
    List<Book> getBooks(int categoryId) {
        List<Book> books = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"},
                "category_id = ?", new String[]{String.valueOf(categoryId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                Book book = gson.fromJson(cursor.getString(0), Book.class);
                refreshState(book);
                books.add(book);
            }
        }
        return books;
    }

    /** Inserts or replaces the book. */
    public void saveBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("category_id", book.getCategoryId());
        values.put("json", gson.toJson(book));
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Works out the book's local version and state again and stores it. */
    public void updateLocalVersion(Book book) {
        refreshState(book);
        saveBook(book);
    }

    /** Deletes the book's downloaded files; the book stays on record as not downloaded. */
    public void deleteBookFile(String bookId) {
        localCall.deleteBook(bookId);
        Book book = getBook(bookId, false);
        if (book != null) {
            updateLocalVersion(book);
        }
        BookManager.getInstance().info("deleted files of book " + bookId);
    }

    /** Removes the book from record, and its files when {@code deleteFile}. */
    public void deleteBook(String bookId, boolean deleteFile) {
        if (deleteFile) {
            localCall.deleteBook(bookId);
        }
        helper.getWritableDatabase().delete(TABLE, "book_id = ?", new String[]{bookId});
        BookManager.getInstance().info("deleted book " + bookId + (deleteFile ? " and its files" : ""));
    }

    void refreshState(Book book) {
        if (!localCall.bookExist(book.getBookId())) {
            book.setLocalVersion(0);
            book.setBookStateUi(Book.STATE_NOT_DOWNLOADED);
            return;
        }
        long version = localCall.getVersion(book.getBookId());
        book.setLocalVersion(Math.max(version, 0));
        book.setBookStateUi(version >= book.getPackageMaxVersion() ? Book.STATE_READY : Book.STATE_NEED_UPDATE);
    }

    public static class Builder {
        private final Context context;
        private String appDBPath;
        private BookLocalCall versionCall;

        public Builder(Context context) {
            this.context = context;
        }

        /** The app's database folder; the books are kept there. */
        public Builder setAppDBPath(String appDBPath) {
            this.appDBPath = appDBPath;
            return this;
        }

        public Builder setVersionCall(BookLocalCall versionCall) {
            this.versionCall = versionCall;
            return this;
        }

        public BookHandler build() {
            return new BookHandler(this);
        }
    }
}
