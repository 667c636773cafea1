/*
 * Fetches the notice list over HTTP, drops entries without an image and shows the rest in one
 * NoticeDialog. The automatic path also drops notices whose shown flag is set in MapKvHelper. The
 * manual path shows every notice and shows a toast when there are none. Both return a Single that
 * does nothing until the caller subscribes, and both switch to the main thread before showing.
 */
package com.xh.tingsd.business.notice.help

import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.xh.tingsd.business.notice.bean.NoticeDTO
import com.xh.tingsd.business.notice.dialog.NoticeDialog
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 公告：进入首页时自动弹出未看过的公告，点击公告按钮时弹出全部公告
 */
object NoticeHelper {

    private const val URL_NOTICE_LIST = "/api/v1/notice/list"
    private const val TAG_DIALOG = "business_notice_dialog"
    private const val FLAG_SHOWN = "business_notice_shown_"

    private fun loadNoticeList(): Single<List<NoticeDTO>> {
        return HTTPRequest.sendGet(URL_NOTICE_LIST)
            .send<List<NoticeDTO>>(object : TypeToken<List<NoticeDTO>>() {}.type)
            .map { list -> list.filter { !it.imageUrl.isNullOrEmpty() } }
    }

    /**
     * 只弹出未看过的公告
     */
    fun autoCheckNoticeList(fragmentManager: FragmentManager): Single<List<NoticeDTO>> {
        return loadNoticeList()
            .map { list -> list.filter { !MapKvHelper.haveFlag(FLAG_SHOWN + it.id) } }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { if (it.isNotEmpty()) show(fragmentManager, it) }
    }

    /**
     * 弹出全部公告，没有公告时提示
     */
    fun manualCheckNoticeList(fragmentManager: FragmentManager): Single<List<NoticeDTO>> {
        return loadNoticeList()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                if (it.isEmpty()) {
                    MessageHelper.showToast("暂无公告")
                } else {
                    show(fragmentManager, it)
                }
            }
    }

    private fun show(fragmentManager: FragmentManager, notices: List<NoticeDTO>) {
        // Skips showing when the fragment state is already saved, where committing the dialog
        // would throw, or when the dialog is already up; skipped notices are not flagged, so the
        // automatic path offers them again.
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG_DIALOG) != null) return
        // Flags are set for every list that is shown, so opening notices manually also stops them
        // popping up automatically.
        notices.forEach { MapKvHelper.addFlag(FLAG_SHOWN + it.id) }
        NoticeDialog().apply { this.notices = notices }.show(fragmentManager, TAG_DIALOG)
    }
}
