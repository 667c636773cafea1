/*
 * Queries and deletes stored Book rows through the inherited greenDAO DAO, filtering by id, label,
 * subject, grade, series and a state value, and always returns non-null lists from the list
 * queries.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.BookDao;
import com.xh.module_bookshelf.book.model.bean.Book;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class BookService extends BaseService<Book, String>{

	public BookService(AbstractDao<Book, String> mDao) {
		super(mDao);
	}

	/**
	 * Any exception from the query is printed and turns into a null result, the same as when no
	 * row matches.
	 */
	public Book getBookById(String bookId){
		try{
			List<Book> list = mDao.queryBuilder()
					.where(BookDao.Properties.BookId.eq(bookId))
					.limit(1)
					.build()
					.list();
			if(list != null && list.size() > 0){
				return list.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null or empty label returns every stored book; otherwise only books whose Label equals it.
	 */
	public List<Book> getBooks(String label){
		List<Book> list = null;
		if (label == null || "".equals(label)) {
			list = mDao.queryBuilder().build().list();
		} else {
			list = mDao
					.queryBuilder()
					.where(BookDao.Properties.Label.eq(label))
					.build().list();
		}

		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
	/**
	 * Conditions passed together to where are combined with AND, so a book is returned only when
	 * label, subject, grade and series all match.
	 */
	public List<Book> getBooks(int subjectid,int grade,int series,String label){
		List<Book> list = null;
			list = mDao
					.queryBuilder()
					.where(BookDao.Properties.Label.eq(label)
					        ,
							BookDao.Properties.SubjectId.eq(subjectid),
							BookDao.Properties.BookGrade.eq(grade),
							BookDao.Properties.Series.eq(series)
							)
					.build().list();

		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
	/**
	 * Only a null array or exactly one label runs a query, both restricted to State equal to 2;
	 * any other count, including a call with no arguments, returns an empty list.
	 */
	public List<Book> getLoacl(String... label){
		List<Book> list = null;
		if (label == null) {
			list = mDao.queryBuilder().where(BookDao.Properties.State.eq(2)).build().list();
		} else if (1==label.length) {
			list = mDao.queryBuilder().where(BookDao.Properties.Label.eq(label[0])).where(BookDao.Properties.State.eq(2)).build().list();
		}

		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}
	/**
	 * Uses the same four-way match as getBooks; matches are removed in one transaction, and no
	 * match leaves the table untouched.
	 */
	public void delete(int subjectid,int grade,int series,String label) {
		List<Book> list = null;
		list = mDao
				.queryBuilder()
				.where(BookDao.Properties.Label.eq(label)
						,
						BookDao.Properties.SubjectId.eq(subjectid),
						BookDao.Properties.BookGrade.eq(grade),
						BookDao.Properties.Series.eq(series)
				)
				.build().list();
		if (list == null || list.size() == 0) {
			return;
		}
		mDao.deleteInTx(list);
	}

}
