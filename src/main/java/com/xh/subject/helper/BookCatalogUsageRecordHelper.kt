/*
 * Remembers, per book ID, the last catalog ID used, stored through MapKvHelper under the flag
 * prefix plus the book ID.
 */
package com.xh.subject.helper

import com.xh.tingsd.commoncore.help.MapKvHelper

object BookCatalogUsageRecordHelper {
	private const val flag = "LAST_USAGE_CATALOG_ID_"

	/**
	 * 根据书籍ID 获取最后一次点击的目录ID
	 * @param bookId 这的书籍ID
	 */
	fun getLastUsageCatalogId(bookId: String?): String? {
		// A null book ID reads as null, and saving skips silently when either ID is null.
		bookId ?: return null
		return MapKvHelper.getStringOrNull("${flag}${bookId}")
	}

	/**
	 * 保存数据到本地
	 * 根据书籍ID和最后一次点击的目录ID 保存
	 */
	fun saveLastUsageCatalogId(bookId: String?, catalogId: String?) {
		bookId ?: return
		catalogId ?: return
		MapKvHelper.put("${flag}${bookId}", catalogId)
	}
}
