/*
 * Reads two stores: each book's download database through DaoFactory, for catalog trees, questions
 * and answers, and the module's own seaworld.db, opened by init(), for catalog open/closed status
 * and statistics. init() must succeed before any status or statistics call, since those use the
 * static master it sets. Catalog and catalog-question lookups keep only rows whose DeleteType is
 * 2.
 */
package com.xh.module_seaworld.common.db;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.bookshelf.AnswerDao;
import com.xh.bookshelf.CatalogDao;
import com.xh.bookshelf.QuestionDao;
import com.xh.bookshelf.QuestionPropertyDao;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QuestionProperty;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.bean.XHCatalogEntity;
import com.xh.module_seaworld.common.bean.XHFakeBottomEntity;
import com.xh.seaworld.DaoMaster;
import com.xh.seaworld.SeaCatalogStatusDao;
import com.xh.seaworld.XHStatisticEntityDao;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHNetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SeaDBUtil {
    /**
     * Set once by init(); stays null if opening seaworld.db throws.
     */
    private static DaoMaster daoMaster;

    public static void init(Context context) {
        synchronized (SeaDBUtil.class) {
            if (null == daoMaster) {
                synchronized (SeaDBUtil.class) {
                    try {
                        // greenDAO's DevOpenHelper drops and recreates all tables when the schema
                        // version rises, so stored statuses do not survive an upgrade.
                        DaoMaster.DevOpenHelper seaDatabase = new DaoMaster.DevOpenHelper(context, "seaworld.db");
                        daoMaster = new DaoMaster(seaDatabase.getWritableDatabase());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Builds a two-level tree: each top-level row (ParentId 0) becomes a level-0 entity holding
     * its direct children as level-1 sub-items, and deeper rows are not read. Any exception
     * returns what was built so far, possibly an empty list.
     */
    public static List<MultiItemEntity> getCatalogs(String bookID, boolean deleted) {
        ArrayList<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
        XHFakeBottomEntity xhFakeBottomEntity = new XHFakeBottomEntity();

        try {
            CatalogDao catalogDao = DaoFactory.getCatalogDao(bookID);
            if (catalogDao != null) {
                List<Catalog> catalogs = catalogDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(0),
                        CatalogDao.Properties.DeleteType.eq(2)).list();

                for (Catalog item : catalogs) {
                    //第一级
                    XHCatalogEntity xhCatalogEntity = new XHCatalogEntity(item, 0, deleted);
                    // One extra query per top-level row, e.g. a book with 10 chapters costs 11
                    // queries.
                    List<Catalog> subCatalogs = catalogDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(item.getId()),
                            CatalogDao.Properties.DeleteType.eq(2)).list();
                    //第二级
                    for (Catalog subItem : subCatalogs) {
                        XHCatalogEntity subXhCatalogEntity = new XHCatalogEntity(subItem, 1, deleted);
                        xhCatalogEntity.addSubItem(subXhCatalogEntity);
                    }
                    // Only parents go into the list; children reach the caller nested inside them.
                    list.add(xhCatalogEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }

    /***
     *  获取目录状态Dao;
     */
    @Deprecated
    public static SeaCatalogStatusDao getCataLogStatusDao() {
        // Each call opens a new session on the shared master.
        return daoMaster.newSession().getSeaCatalogStatusDao();
    }

    public static XHStatisticEntityDao getXHStatisticEntityDao() {
        return daoMaster.newSession().getXHStatisticEntityDao();
    }

    /***
     * 获取目录状态
     */
    public static boolean getCatalogStatusById(String catalogID) {

        // Offline, the catalog is reported closed whatever the stored row says.
        if (!XHNetworkUtil.isNetworkAvailable(XhBaseApplication.mContext)) {

            return false;
        }

        SeaCatalogStatus unique = null;
        try {
            // unique() throws when more than one row matches; that case is logged and treated as
            // closed.
            unique = getCataLogStatusDao().queryBuilder().where(SeaCatalogStatusDao.Properties.CatalogId.eq(catalogID)).unique();
        } catch (Exception e) {
            XHLog.e("getCatalogStatusById", "getCatalogStatusById");
        }
        if (unique != null) {
            // 2 is the open value written by openCatalogById; 1, any other value and a missing row
            // count as closed.
            if (unique.getStatus() == 2) {
                return true;
            }
        }
        return false;
    }


    /***
     * 更新目录状态
     */
    private static void updateCatalogStatusById(String catalogID, int status) {
        SeaCatalogStatus unique = getCataLogStatusDao().queryBuilder().where(SeaCatalogStatusDao.Properties.CatalogId.eq(catalogID)).unique();
        // Only an existing row is changed; an unknown catalog id is ignored rather than inserted.
        if (unique != null) {
            unique.setStatus(status);
            getCataLogStatusDao().insertOrReplace(unique);
        }
    }

    /***
     * 关闭目录
     */
    public static void closeCatalogById(String catalogID) {
        updateCatalogStatusById(catalogID, 1);
    }


    /***
     *打开目录
     */
    public static void openCatalogById(String catalogID) {
        updateCatalogStatusById(catalogID, 2);
    }


    /**
     * 获取目录下的题目
     **/
    public static List<Question> getQuestions(String bookId, String catalogId) {
        // Two steps: ids come from the catalog's property rows with DeleteType 2, then the
        // questions with those ids are loaded.
        ArrayList<String> questionIds = new ArrayList<>();
        List<QuestionProperty> questionProperties = DaoFactory.getQuestionPropertyDao(bookId).queryBuilder()
                .where(
                        QuestionPropertyDao.Properties.CatalogId.eq(catalogId),
                        QuestionPropertyDao.Properties.DeleteType.eq(2)
                ).list();

        for (QuestionProperty item : questionProperties) {
            questionIds.add(item.getQuestionId());
        }


        return DaoFactory.getQuestionDao(bookId).queryBuilder()
                .where(QuestionDao.Properties.Id.in(questionIds))
                .list();
    }

    /**
     * 获取目录下的父题目
     */
    public static List<Question> getParentQuestions(String bookId, String catalogId) {

        // Same two-step lookup as getQuestions: property rows of the catalog with DeleteType 2
        // supply the ids to load.
        ArrayList<String> parentQuestionIds = new ArrayList<>();

        List<QuestionProperty> questionProperties = DaoFactory.getQuestionPropertyDao(bookId).queryBuilder()
                .where(
                        QuestionPropertyDao.Properties.CatalogId.eq(catalogId),
                        QuestionPropertyDao.Properties.DeleteType.eq(2)
                ).list();

        for (QuestionProperty item : questionProperties) {
            parentQuestionIds.add(item.getQuestionId());
        }

        return DaoFactory.getQuestionDao(bookId).queryBuilder()
                .where(QuestionDao.Properties.Id.in(parentQuestionIds))
                .list();
    }

    /**
     * 根据父题ID 获取 其下子题目
     **/
    public static List<Question> getQuestionsByParentId(String bookId, String parentId) {
        // Matches ParentQuestionId only, with no DeleteType filter and no set order.
        return DaoFactory.getQuestionDao(bookId).queryBuilder()
                .where(QuestionDao.Properties.ParentQuestionId.eq(parentId))
                .list();
    }

    public static List<Question> getQuestionsByParentIds(String bookId, List<String> parentIds){
        // Sorted by QuestionIndex across all parents, so children of different parents interleave,
        // e.g. indexes 1, 1, 2, 2 for two parents with two children each.
        return DaoFactory.getQuestionDao(bookId).queryBuilder()
                .where(QuestionDao.Properties.ParentQuestionId.in(parentIds)).orderAsc(QuestionDao.Properties.QuestionIndex)
                .list();
    }

    /**
     * 根据题目ID获取答案
     */
    public static List<Answer> getAnswersByQuestionId(String bookID, String questionID) {
        // Compares the answer's Id column with the question id, so an answer is found only when
        // its Id equals that question id.
        return DaoFactory.getAnswerDao(bookID).queryBuilder()
                .where(AnswerDao.Properties.Id.eq(questionID))
                .list();
    }


}
