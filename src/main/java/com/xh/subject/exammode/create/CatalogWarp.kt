/*
 * Pairs a catalog id with one question property while catalogs are expanded.
 */
package com.xh.subject.exammode.create

import com.xh.module_bookshelf.db.local.QuestionProperty

data class CatalogWarp(val catalogId: String, val questionProperty: QuestionProperty)
