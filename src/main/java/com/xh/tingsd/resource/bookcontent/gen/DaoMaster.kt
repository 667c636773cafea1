package com.xh.tingsd.resource.bookcontent.gen

/**
 * 书本内容库(download.db)与书架使用同一份表结构
 */
typealias DaoMaster = com.xh.bookshelf.DaoMaster
