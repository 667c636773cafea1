/*
 * Manages locally cached Local rows through the inherited greenDAO DAO: lookup by book id, listing
 * by label or book type, deletion by key, and a check that prunes cached entries against a freshly
 * delivered Book list and posts a RemoveBean event when anything was removed.
 */
package com.xh.module_bookshelf.db.service;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.bookshelf.LocalDao;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.common.RemoveBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;

public class LocalService extends BaseService<Local, String>{
	public LocalService(AbstractDao<Local, String> mDao) {
		super(mDao);
	}

	public Local getBookById(String bookId){
		List<Local> list = mDao.queryBuilder()
				 .where(LocalDao.Properties.BookId.eq(bookId))
				 .limit(1)
				 .build()
				 .list();
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	/**
	 * Only the first label is used; a null or empty array lists every row.
	 */
	public List<Local> getBooks(String... label){
		List<Local> list = null;
		if (label == null || label.length == 0) {
			list = mDao.queryBuilder().build().list();
		} else {
			list = mDao.queryBuilder().where(LocalDao.Properties.Lable.eq(label[0])).build().list();
		}

		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Each cached row with this label, grade and series survives only if data holds a book with
	 * the same id whose stuUsable is not 1. Example: rows A and B, data holds A with stuUsable 0
	 * and B with stuUsable 1, so B is deleted and one RemoveBean is posted. data and each book id
	 * must be non-null.
	 */
	public void check(int mGrade, String label, int mSeriesId, List<Book> data){
		//获取所有本地缓存 的书籍
		List<Local> list = mDao.queryBuilder()
				.where(LocalDao.Properties.Lable.eq(label),
						LocalDao.Properties.Grade.eq(mGrade),
						LocalDao.Properties.Series.eq(mSeriesId)
				)
				.build().list();

		boolean isDelete = false;

		if (list != null && 0 != list.size()) {
			//比对是否存在移除项 和 重新下发 的数据不可用项中是 否存在相同项
			for (Local local : list) {
				boolean contains = false;
				for (Book book : data) {
					if (book.getBookId().equals(local.getBookId()) && 1 != book.getStuUsable()) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					mDao.delete(local);
					isDelete = true;
				}
			}
		}

		// The event is posted once per call, after all deletions, not once per deleted row.
		if(isDelete){
			//通知删除
			EventBus.getDefault().post(new RemoveBean());
		}
	}

	/**
	 * A failed delete is printed and sent as a caught exception to the crash reporter, and never
	 * thrown to the caller; a failure in that reporting is printed too.
	 */
	public void delete(String bookId){
		try {
			mDao.deleteByKey(bookId);
		} catch (Exception e) {
			e.printStackTrace();
			try
			{
				CrashReport.postCatchedException(new Exception(bookId+ "本地删除失败"));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 根据bookType 获取 书
	 */
	public List<Local> getBooksByCategoryId(int bookType) {
		return mDao.queryBuilder().where(LocalDao.Properties.BookType.eq(bookType)).build().list();
	}
}
