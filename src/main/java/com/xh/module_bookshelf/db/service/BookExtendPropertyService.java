/*
 * Keeps one extra-property row per book id, creating it on first lookup, and lets callers set its
 * open status, operation time and last-used info. Each setter first goes through
 * getBookExtendPropertyByBookId, so a row exists before insertOrReplace writes the changed entity
 * back. A null or empty book id makes the setters do nothing, the lookup return null and
 * getLastUsedInfo return an empty string.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.BookExtendPropertyDao;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.BookExtendProperty;

import org.greenrobot.greendao.AbstractDao;

public class BookExtendPropertyService extends BaseService<BookExtendProperty, Long> {

    public BookExtendPropertyService(AbstractDao dao) {
        super(dao);
    }

    /**
     * 根据bookId去表格中查询数据。当数据库没有查询到时进行数据插入
     *
     * @param bookId 要查询的bookId
     * @return bookId 对应的BookExtendProperty的数据
     */
    public BookExtendProperty getBookExtendPropertyByBookId(String bookId) {
        if (StringUtil.isNotEmpty(bookId)) {
            // greenDAO's unique() throws if several rows match, so at most one row per bookId is
            // assumed; the insert below is what creates that row.
            BookExtendProperty bookExtendProperty = mDao.queryBuilder()
                    .where(BookExtendPropertyDao.Properties.BookId.eq(bookId)).unique();
            if (bookExtendProperty != null) {
                return bookExtendProperty;
            }

            BookExtendProperty ep = new BookExtendProperty();
            ep.setBookId(bookId);
            // A new row is stamped with the current wall-clock time in milliseconds before it is
            // inserted.
            ep.setOperateTime(System.currentTimeMillis());
            mDao.insert(ep);

            return ep;
        }
        return null;
    }

    public void setBookOpenStatusByBookId(String bookId, int openStatus) {
        BookExtendProperty bookExtendProperty = getBookExtendPropertyByBookId(bookId);
        if (bookExtendProperty == null) {
            return;
        }

        bookExtendProperty.setOpenStatus(openStatus);
        // insertOrReplace writes the whole entity, so every field read by the lookup above is
        // stored again along with the new open status.
        mDao.insertOrReplace(bookExtendProperty);
    }

    public void updateOperateTime(String bookId, long operateTime) {
        BookExtendProperty bookExtendProperty = getBookExtendPropertyByBookId(bookId);
        if (bookExtendProperty != null) {
            bookExtendProperty.setOperateTime(operateTime);
            mDao.insertOrReplace(bookExtendProperty);
        }
    }

    public void updateLastUsedInfo(String bookId, String lastUsedInfo) {
        BookExtendProperty bookExtendProperty = getBookExtendPropertyByBookId(bookId);
        if (bookExtendProperty != null) {
            bookExtendProperty.setLastUsedInfo(lastUsedInfo);
            mDao.insertOrReplace(bookExtendProperty);
        }
    }

    public String getLastUsedInfo(String bookId) {
        BookExtendProperty bookExtendProperty = getBookExtendPropertyByBookId(bookId);
        // Starts as an empty string and stays so when the book id is empty or the stored value is
        // null or empty, so callers never receive null.
        String lastUserInfo = "";
        if (bookExtendProperty != null) {
            String localLastUserInfo = bookExtendProperty.getLastUsedInfo();
            if (!StringUtil.isEmpty(localLastUserInfo)) {
                lastUserInfo = localLastUserInfo;
            }
        }
        return lastUserInfo;
    }
}
