package com.xh.subject.bean.event

/**
 * An exam audio could not be played.
 */
data class PlayErrorEvent(val url: String?, val msg: String?)
