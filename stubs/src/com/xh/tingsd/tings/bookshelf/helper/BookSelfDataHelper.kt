// Stand-in for the maker's bookshelf feature library: the shelf's saved area code and grade (stage).
package com.xh.tingsd.tings.bookshelf.helper

import com.xh.tingsd.commoncore.help.MapKvHelper

object BookSelfDataHelper {
    private const val KEY_AREA_CODE = "bookshelf_area_code"
    private const val KEY_CURRENT_GRADE = "bookshelf_current_grade"

    /** The area (division) code saved at start, or null. */
    fun getBookShelfAreaCode(): String? = MapKvHelper.getStringOrNull(KEY_AREA_CODE)

    fun saveAreaCode(code: String?) = MapKvHelper.put(KEY_AREA_CODE, code)

    /** The grade (stage) the student chose, 0 when none was saved. */
    fun getCurrentGrade(): Int = MapKvHelper.getInt(KEY_CURRENT_GRADE, 0)

    fun saveCurrentGrade(grade: Int) = MapKvHelper.put(KEY_CURRENT_GRADE, grade)
}
