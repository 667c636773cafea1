/*
 * Lets code in this package use the bookshelf module's CatalogService type.
 */
package com.xh.tingsd.resource.bookcontent.db.service

typealias CatalogService = com.xh.module_bookshelf.db.service.CatalogService
