/*
 * Implements the book catalog model contract but declares no members.
 */
package com.xh.subject.bookcatalog.model

import com.xh.subject.contract.BookCatalogContract

class BookCatalogModel : BookCatalogContract.IBookCatalogModel {
}
