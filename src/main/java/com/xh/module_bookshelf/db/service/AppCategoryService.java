/*
 * Looks up a single stored AppCategory through the greenDAO DAO inherited from BaseService.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.library.data.gen.AppCategoryDao;
import com.xh.module_bookshelf.db.local.AppCategory;

import org.greenrobot.greendao.AbstractDao;

public class AppCategoryService extends BaseService<AppCategory, Long>{
	public AppCategoryService(AbstractDao<AppCategory, Long> mDao) {
		super(mDao);
	}
	
	/**
	 * unique() returns null when no row matches and throws when more than one matches; the String
	 * argument is compared against the CategoryId property.
	 */
	public AppCategory getCatalogById(String categoryId){
		AppCategory catalog = mDao.queryBuilder()
	    .where(AppCategoryDao.Properties.CategoryId.eq(categoryId))
	    .unique();
		return catalog;
	}
	
}
