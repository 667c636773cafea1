/*
 * Empty marker interface for book models; it declares no methods.
 */
package com.xh.module_bookshelf.book.model;

public interface IBookMod {
}
