/*
 * Holds one notice: its id, title and the URL of the image that shows it.
 */
package com.xh.tingsd.business.notice.bean

/**
 * 公告(以图片展示)
 */
class NoticeDTO {
    var id: String? = null
    var title: String? = null
    var imageUrl: String? = null
}
