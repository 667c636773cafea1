/*
 * Declares the view and presenter roles of the book catalog screen. The presenter also extends
 * CatalogSelectMainContract.CallBack, so the hosting activity can pass catalog selection callbacks
 * straight to it.
 */
package com.xh.subject.contract

import android.content.Context
import android.content.Intent
import com.xh.tingsd.bussiness.bookhelper.contract.CatalogSelectMainContract
import com.xh.tingsd.bussiness.bookhelper.params.CatalogSelectPageParam
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface BookCatalogContract {

    interface IBookCatalogModel {

    }

    interface IBookCatalogView : IBaseView {
        fun bindData(bookTitle: String, params: CatalogSelectPageParam)

        /**
         * Callers that omit enableProcess get false, which the activity shows as a faded, disabled
         * process button.
         */
        fun updateSelectInfo(selectCount: Int, enableProcess: Boolean = false)
    }

    interface IBookCatalogPresenter : IBasePresenter, CatalogSelectMainContract.CallBack {
        fun initData(intent: Intent)

        fun goSelf(context: Context)
    }
}
