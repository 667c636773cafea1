// Stand-in for the maker's book-helper feature library: what the catalog picker asks of its host.
package com.xh.tingsd.bussiness.bookhelper.contract

import com.xh.tingsd.bussiness.bookhelper.adapter.CatalogSelectAdapter
import com.xh.tingsd.bussiness.bookhelper.bean.CatalogMenu

interface CatalogSelectMainContract {

    /** Implemented by the activity (or parent fragment) hosting the picker. */
    interface CallBack {
        /** The list is ready; the host may add headers or footers. */
        fun initAdapterSuccess(adapter: CatalogSelectAdapter)

        /** A row was tapped. */
        fun onItem(catalogMenu: CatalogMenu)

        /** A row's text was tapped; true when the host showed its content (the row is then not toggled). */
        fun lookContent(catalogMenu: CatalogMenu): Boolean

        /** A row's check box was tapped; true when the host handled it (the row is then not toggled). */
        fun onItemSelectView(catalogMenu: CatalogMenu): Boolean

        /** Whether the entry may be selected. */
        fun checkCanSelect(bookId: String, catalogMenu: CatalogMenu): Boolean

        /** The selection changed. */
        fun onSelectChange(select: Set<CatalogMenu>)
    }
}
