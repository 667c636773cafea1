/*
 * Lets code in this package use the bookshelf module's QuestionPropertyService type.
 */
package com.xh.tingsd.resource.bookcontent.db.service

typealias QuestionPropertyService = com.xh.module_bookshelf.db.service.QuestionPropertyService
