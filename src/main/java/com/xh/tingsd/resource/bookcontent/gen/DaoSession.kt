/*
 * Lets code in this package use the bookshelf module's DaoSession type.
 */
package com.xh.tingsd.resource.bookcontent.gen

typealias DaoSession = com.xh.bookshelf.DaoSession
