/*
 * Connects a book's local catalog-status table to the remote service. Before either fetch, it
 * seeds the local SeaCatalogStatus table from the book's catalog rows when fewer than ten rows
 * exist for that book. The upload reads the book's local rows and packs them with the current
 * user's school id, user id and class ids into one request. Outcomes reach the caller only through
 * the callback handed to the service.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.db.DaoFactory;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.mvp.model.ISeaCatalogModel;
import com.xh.module_seaworld.mvp.model.service.SeaWorldService;
import com.xh.module_seaworld.mvp.model.service.dto.SeaCatalogStatusRequest;
import com.xh.seaworld.SeaCatalogStatusDao;

import java.util.List;

public class SeaCatalogModel implements ISeaCatalogModel{
    @Override
    public void getCatalogStatus(String userId,String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> backCall) {
        // Seeding runs synchronously before the request and its failures are swallowed, so the
        // fetch is sent either way.
        initCatalogStatusTable(bookId);
        SeaWorldService.getCatalogStatus( userId, bookId, backCall);
    }

    @Override
    public void getCatalogStatusStu(String userId, String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> backCall) {
        initCatalogStatusTable(bookId);
        SeaWorldService.getCatalogStatusStu(userId, bookId, backCall);
    }

    @Override
    public void setCatalogStatus(String bookId, BaseRequestCallBack<String> backCall) {
        SeaCatalogStatusRequest seaCatalogStatusRequest = getCatalogStatusRequest(bookId);
        SeaWorldService.setCatalogStatus(seaCatalogStatusRequest, backCall);
    }


    private  SeaCatalogStatusRequest getCatalogStatusRequest(String bookId){
        SeaCatalogStatusRequest seaCatalogStatusRequest = new SeaCatalogStatusRequest();
        // Whatever rows the local table holds for this book are sent; if it holds none, an empty
        // catalog list goes out.
        List<SeaCatalogStatus> catalogStates  = SeaDBUtil.getCataLogStatusDao().queryBuilder().where(SeaCatalogStatusDao.Properties.BookId.eq(bookId)).list();
        seaCatalogStatusRequest.setCatalogs(catalogStates);
        seaCatalogStatusRequest.setBookId(bookId);
        seaCatalogStatusRequest.setSchoolId(UserInfoUtil.getSchoolId());
        seaCatalogStatusRequest.setUserId(UserInfoUtil.getId());
        seaCatalogStatusRequest.setClassId(UserInfoUtil.getClazzIds());
        return seaCatalogStatusRequest;
    }
    //初始化SeaCatalogStatus表，如果对应的book未初始化，则进行初始化
    private  void initCatalogStatusTable(String bookId){
        try {
            long count=SeaDBUtil.getCataLogStatusDao().queryBuilder().where(SeaCatalogStatusDao.Properties.BookId.eq(bookId)).count();
            // Fewer than ten rows triggers a pass over every catalog entry of the book. For
            // example, with three rows present, all entries are written again through
            // insertOrReplace, each with 2 as the last constructor argument.
            if (count<10){
                List<Catalog> catalogs= DaoFactory.getCatalogDao(bookId).queryBuilder().list();
                for(Catalog catalog:catalogs){
                    SeaDBUtil.getCataLogStatusDao().insertOrReplace(new SeaCatalogStatus(null,catalog.getId(),catalog.getParentId(),catalog.getBookId(),2));

                }
            }
        }catch (Exception e){
            // Failures are only printed, and the caller goes on to send its request.
            e.printStackTrace();
        }
    }
}
