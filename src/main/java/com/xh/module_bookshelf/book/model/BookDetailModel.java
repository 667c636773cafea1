/*
 * Fetches two pieces of per-book information for the logged-in user as RxJava Singles: how many
 * self-training practices the user has for a book, and the lock status of the book's catalogs.
 * Both methods read the current user id from UserInfoUtil each time they are called, then fill a
 * URL template with it and the book id. No state is shared between calls.
 */
package com.xh.module_bookshelf.book.model;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HTTPRequest;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.CatalogStatusResponse;

import io.reactivex.Single;

import java.lang.reflect.Type;

public class BookDetailModel {

     /**
      * The two placeholders are filled by the arguments passed to sendGet, in order: user id
      * first, then book id.
      */
     private static final String NUMBER =  "/api/v1/selfTraning/user/%s/book/%s";

    public Single<PageResponse<Integer>> checkBookPracticeCount(String bookId) {
        long userId = UserInfoUtil.getId();
        // The TypeToken subclass keeps the generic argument Integer, which a plain class literal
        // would lose.
        Type orderTypes = new TypeToken<PageResponse<Integer>>() {
        }.getType();
        return HTTPRequest.sendGet(NUMBER, userId, bookId).send(orderTypes);
    }

    private static final String BOOK_CATALOG_STATUS =
    "/api/v2/bookLock/user/%s/book/%s/subjects/%s";

    public Single<CatalogStatusResponse> checkBookPower(String bookId) {
        long userId = UserInfoUtil.getId();
        // The subject is always English, so the third placeholder never depends on the book.
        int subjectId = SubjectEnum.ENGLISH.value;
        return HTTPRequest.sendGet(BOOK_CATALOG_STATUS, userId, bookId, subjectId)
                .send(CatalogStatusResponse.class);
    }
}
