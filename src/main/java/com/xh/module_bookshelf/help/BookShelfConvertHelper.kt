/*
 * Maps each AppCategory to a bookshelf Category, copying the ID, name, arrangement, open and
 * search-type fields one to one.
 */
package com.xh.module_bookshelf.help

import com.xh.library.data.entity.AppCategory
import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.tings.bookshelf.data.bean.Category

object BookShelfConvertHelper {
    fun convertAppCategoryToCategory(list: List<AppCategory>): MutableList<Category> {
        val categoryList = ArrayList<Category>()
        // The grade is read once before the loop, so every Category gets the same UserInfoUtil
        // grade and the English subject, whatever the source data holds.
        val gradeId = UserInfoUtil.getGrade()
        list.forEach {
            categoryList.add(
                Category(
                    categoryId = it.categoryId,
                    categoryName = it.categoryName,
                    arrangement = it.isArrange,
                    open = it.open,
                    searchType = it.searchType,
                    subject = SubjectEnum.ENGLISH.value, //默认英语
                    gradeId = gradeId
                )
            )
        }
        return categoryList
    }
}
