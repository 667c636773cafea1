/*
 * Static access point for the bookshelf data services. Each getter builds its service once, around
 * a DAO taken from DBCore's shared session, which opens the database on first use, and returns the
 * cached instance afterwards. reset drops every cached service and then resets DBCore, so services
 * built later wrap DAOs of the newly opened session.
 */
package com.xh.module_bookshelf.db;

import com.xh.bookshelf.BookExtendPropertyDao;
import com.xh.bookshelf.GradeDao;
import com.xh.bookshelf.SeriesDao;
import com.xh.bookshelf.SetInfoDao;
import com.xh.bookshelf.SoundDao;
import com.xh.bookshelf.WhiteDao;
import com.xh.library.data.service.AppCategoryService;
import com.xh.library.data.util.DataLibUtil;
import com.xh.module_bookshelf.db.service.BookExtendPropertyService;
import com.xh.module_bookshelf.db.service.GradeService;
import com.xh.module_bookshelf.db.service.SeriesService;
import com.xh.module_bookshelf.db.service.SetInfoService;
import com.xh.module_bookshelf.db.service.SoundService;
import com.xh.module_bookshelf.db.service.WhiteService;

/**
 * The type Db util.
 * 
 * 数据库管理者
 */
public class DBUtil{

    /**
     * The constant setInfoService.
     */
    private static SetInfoService setInfoService;

	private static SeriesService series;

    private static BookExtendPropertyService bookExtendPropertyService;
    
    private static GradeService grade;
    
    private static WhiteService ws;
    private static SoundService sound;
    /**
     * Gets set info dao.
     * 
     * @return the set info dao
     */
    private static SetInfoDao getSetInfoDao() {
        // Each DAO getter goes to DBCore on every call, so it returns a DAO from whatever session
        // is current.
        return DBCore.getDaoSession().getSetInfoDao();
    }

	private static SeriesDao getSeriesDao() {
		return DBCore.getDaoSession().getSeriesDao();
	}
	
	private static GradeDao getGradeDao() {
        return DBCore.getDaoSession().getGradeDao();
    }
	
	private static WhiteDao getWhiteDao(){
		return DBCore.getDaoSession().getWhiteDao();
	}
	
	private static BookExtendPropertyDao getBookExtendPropertyDao() {
        return DBCore.getDaoSession().getBookExtendPropertyDao();
    }
	
	private static SoundDao getSoundDao(){
		return DBCore.getDaoSession().getSoundDao();
	}
	
    /**
     * Gets set info service.
     * 
     * @return the set info service
     */
    public static SetInfoService getSetInfoService() {
        // Only getSoundService below takes a lock; this getter and the other unlocked ones do a
        // plain null check and assignment.
        if (setInfoService == null) {
            setInfoService = new SetInfoService(getSetInfoDao());
        }
        return setInfoService;
    }

    public static BookExtendPropertyService getBookExtendPropertyService() {
        if (bookExtendPropertyService == null) {
            bookExtendPropertyService = new BookExtendPropertyService(getBookExtendPropertyDao());
        }
        return bookExtendPropertyService;
    }

    /**
     * Gets appCategory service.
     *
     * @return the appCategory service
     */
    @Deprecated
    public static AppCategoryService getAppCategoryService() {
        // Delegates to DataLibUtil and caches nothing here, so reset does not affect it.
        return DataLibUtil.getAppCategoryService();
    }

	/**
	 * Gets series service.
	 *
	 * @return the series service
	 */
	public static SeriesService getSeriesService() {
		if(series == null){
			series = new SeriesService(getSeriesDao());
		}
		return series;
	}
	
	 /**
     * Gets grade service.
     *
     * @return the grade service
     */
    public static GradeService getGradeService() {
    	if(grade == null){
    		grade = new GradeService(getGradeDao());
    	}
        return grade;
    }
    
    public static WhiteService getWhiteService(){
    	if(ws == null){
    		ws = new WhiteService(getWhiteDao());
    	}
    	return ws;
    }

	public static SoundService getSoundService(){
		// The check and the creation both happen under the class lock, so concurrent first calls
		// share one SoundService.
		synchronized(DBUtil.class){
			if(sound == null){
				sound = new SoundService(getSoundDao());
			}
			return sound;
		}
	}
	
    /**
     * 强制重置数据库对象
     */
    public static void reset() {
        // Services are cleared before DBCore.reset. Calling DBCore.reset alone would leave these
        // cached services holding DAOs of the closed session.
        setInfoService = null;
        series = null;
        bookExtendPropertyService = null;
        grade=null;
        ws = null;
        sound = null;
        DBCore.reset();
    }

}
