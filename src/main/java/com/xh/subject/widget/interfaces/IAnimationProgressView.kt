/*
 * Adds animation start, pause, resume and stop calls to a progress view.
 */
package com.xh.subject.widget.interfaces

interface IAnimationProgressView:IProgressView {
    fun startAnim(duration: Long)

    fun pauseAnim()

    fun resumeAnim()

    fun stopAnim()

}
