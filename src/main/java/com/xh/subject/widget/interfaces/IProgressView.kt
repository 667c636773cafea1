/*
 * Contract for a view exposing a settable integer progress and a reset.
 */
package com.xh.subject.widget.interfaces

interface IProgressView {
    var progress:Int
    fun reset()

}
