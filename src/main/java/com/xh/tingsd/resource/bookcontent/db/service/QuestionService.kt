/*
 * Lets code in this package use the bookshelf module's QuestionService type.
 */
package com.xh.tingsd.resource.bookcontent.db.service

typealias QuestionService = com.xh.module_bookshelf.db.service.QuestionService
