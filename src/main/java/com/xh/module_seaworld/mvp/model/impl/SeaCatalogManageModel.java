/*
 * Moves catalog statuses between the local sea_catalog_status table and the server through
 * SeaWorldService. A read first seeds the local table from the book's own catalog database when it
 * holds fewer than ten rows for that book. It then requests the server list, which the service
 * writes back into the same table. An upload builds its request from every local status row for
 * the book, plus the current user's school id, user id and class ids.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.db.DaoFactory;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.mvp.model.ISeaCatalogManageModel;
import com.xh.module_seaworld.mvp.model.service.SeaWorldService;
import com.xh.module_seaworld.mvp.model.service.dto.SeaCatalogStatusRequest;
import com.xh.seaworld.SeaCatalogStatusDao;

import java.util.List;

public class SeaCatalogManageModel implements ISeaCatalogManageModel {

    @Override
    public void getCatalogStatus(String readerId, String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> httpCallBack) {
        // The table is seeded before the request is issued, so seeding and the server write-back
        // always happen in that order.
        initCatalogStatusTable(bookId);
        SeaWorldService.getCatalogStatus(readerId, bookId, httpCallBack);
    }

    @Override
    public void setCatalogStatus(String bookId, BaseRequestCallBack<String> httpCallBack) {
        SeaCatalogStatusRequest catalogStatusRequest = getCatalogStatusRequest(bookId);
        SeaWorldService.setCatalogStatus(catalogStatusRequest, httpCallBack);
    }

    private SeaCatalogStatusRequest getCatalogStatusRequest(String bookId) {
        SeaCatalogStatusRequest request = new SeaCatalogStatusRequest();
        // All locally stored statuses for this book, whether seeded or written from a server
        // reply, form the upload payload. When none are stored, the empty list is still sent.
        List<SeaCatalogStatus> cataLogStatusList = SeaDBUtil.getCataLogStatusDao().queryBuilder()
                .where(SeaCatalogStatusDao.Properties.BookId.eq(bookId)).list();
        request.setCatalogs(cataLogStatusList);
        request.setBookId(bookId);
        request.setSchoolId(UserInfoUtil.getSchoolId());
        request.setUserId(UserInfoUtil.getId());
        request.setClassId(UserInfoUtil.getClazzIds());
        return request;
    }

    /**
     * 功能描述: 初始化sea_catalog_status表
     *
     * @param bookId
     */
    private void initCatalogStatusTable(String bookId) {
        long count = SeaDBUtil.getCataLogStatusDao().queryBuilder()
                .where(SeaCatalogStatusDao.Properties.BookId.eq(bookId)).count();
        // The threshold is a fixed ten. A book with, say, 3 stored rows gets a status row for
        // every catalog entry, while a book with 10 or more rows is left as it is.
        if (count < 10) {
            List<Catalog> listCatalog = DaoFactory.getCatalogDao(bookId).queryBuilder().list();
            for (Catalog catalog : listCatalog) {
                // Each catalog entry becomes a status row that copies its id, parent id and book
                // id, with a null first argument and a fixed status value of 2.
                SeaCatalogStatus catalogStatus = new SeaCatalogStatus(null, catalog.getId(), catalog.getParentId(), catalog.getBookId(), 2);
                SeaDBUtil.getCataLogStatusDao().insertOrReplace(catalogStatus);
            }
        }
    }
}
