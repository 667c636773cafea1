/*
 * Finds one stored Label either by category name or by category id through the inherited greenDAO
 * DAO.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.LabelDao;
import com.xh.module_bookshelf.book.model.bean.Label;

import org.greenrobot.greendao.AbstractDao;

public class LabelService extends BaseService<Label, String>{
	
	public LabelService(AbstractDao<Label, String> mDao) {
		super(mDao);
	}

	public Label getLabel(String name){

		// Null or empty names return null without querying.
		if (name == null || "".equals(name)) {
			return null;
		}
		
		Label label = mDao.queryBuilder()
		    .where(LabelDao.Properties.CategoryName.eq(name))
		    .unique();
		if(label == null){
			// When this name has no row, the lookup retries with the name 人机对话, so either stored
			// name satisfies a request for 场景对话.
			if("场景对话".equals(name)){
				label = mDao.queryBuilder()
					    .where(LabelDao.Properties.CategoryName.eq("人机对话"))
					    .unique();
			}
		}
		return label;
	}
	

	public Label getLabel(int id){

		// An id of 0 returns null without querying; unique() returns null when nothing matches and
		// throws on duplicate matches.
		if (id == 0) {
			return null;
		}
		
		Label label = mDao.queryBuilder()
		    .where(LabelDao.Properties.CategoryId.eq(id))
		    .unique();
		
		return label;
	}
}
