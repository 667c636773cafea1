// Stand-in for the maker's view library: collection extensions.
package com.xh.view.base.ext

/** Adds [element] unless the list already holds it; true when it was added. */
fun <T> MutableList<T>.addIfAbsent(element: T): Boolean = if (contains(element)) false else add(element)
