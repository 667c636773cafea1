/*
 * Holds the relative server paths for bookshelf requests. Entries containing %d or %s are
 * templates that callers must fill with String.format before use; for example, the catalog path
 * takes the user id and then the book id.
 */
package com.xh.module_bookshelf.net;

public interface API {

    String API_V1_USER_D_SUBJECTS_D = "/api/v1/user/%d/subjects/%d";
    String API_V1_CATALOG_STU_USER_S_BOOK_S = "/api/v1/catalogStu/user/%s/book/%s";    //目录详情
    String API_V1_BOOKINFO = "/api/v1/bookInfo";  //书本信息详情

    String API_V2_BOOK_ONLINE_TYPES_SHELF_BOOK = "/api/v2/bookOnlineTypes/shelfBook";//get
    String API_V2_GRADES = "/api/v2/grades";//年级获取
    String PACKAGE_VERSIONS = "/api/v1/books/%s/packageVersions/%s";//获取书本下载包全量和增量
    String API_V1_BOOK_ONLINE_TYPES_SHELF_BOOK = "/api/v1/bookOnlineTypes/shelfBook";

    String API_V1_BOOK_SERIES = "/api/v1/book/series";



}
