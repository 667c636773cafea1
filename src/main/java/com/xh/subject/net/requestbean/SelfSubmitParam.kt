/*
 * Adds a divisionCode to CommonSubmitParam, read from the bookshelf helper each time an instance
 * is built.
 */
package com.xh.subject.net.requestbean

import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper

class SelfSubmitParam: CommonSubmitParam() {
    var divisionCode: String? = BookSelfDataHelper.getBookShelfAreaCode()
}
