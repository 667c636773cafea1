/*
 * Wraps the category store from LibraryDataRepo.appCategory(), passing queries straight through
 * and rebuilding its tables on demand. changeStage reads one stage's full category set, converts
 * each entry with toAppCategory, and passes the result to initAppCategory, which deletes every
 * existing row before inserting the new list.
 */
package com.xh.library.data.model

import com.xh.library.data.LibraryDataRepo
import com.xh.library.data.entity.AppCategory
import com.xh.library.data.entity.AppCategoryAll

class AppCategoryModel {
    private val appCategory = LibraryDataRepo.appCategory()

    fun appCategoryByCanSubmit(): List<AppCategory> = appCategory.appCategoryByCanSubmit()

    fun arrangeCategory(): List<AppCategory> = appCategory.arrangeCategory()

    fun appCategoryByCanNotSubmit(): List<AppCategory> = appCategory.appCategoryByCanNotSubmit()

    fun appCategoryList(): List<AppCategory> = appCategory.appCategoryList()

    fun getAppCategoryById(categoryId: Int) = appCategory.getAppCategoryById(categoryId)

    fun initAppCategory(categories: List<AppCategory>) {
        appCategory.deleteAll()
        appCategory.insert(categories)
    }

    /**
     * A null list still clears the all-categories table but inserts nothing.
     */
    fun initAppCategoryAll(categories: List<AppCategoryAll>?) {
        appCategory.deleteAllAll()
        categories?.let { appCategory.insertAll(it) }
    }

    fun changeStage(stage: Int) {
        initAppCategory(appCategory.getAppCategoryAll(stage).map { it.toAppCategory() })
    }

    fun noColumnWarning() = appCategory.noColumnWarning()
}
