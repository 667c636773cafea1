/*
 * Empty view contract for the bookshelf activity; it declares no methods.
 */
package com.xh.module_bookshelf.book.view;

public interface IBookShelfAct {
}
