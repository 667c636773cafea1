/*
 * Empty implementation of IBookMod; it adds no members.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.xh.module_bookshelf.book.model.IBookMod;

public class BookModel implements IBookMod {
}
