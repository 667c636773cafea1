/*
 * Wraps a list of strings; being deprecated, any use gets a compiler warning.
 */
package com.xh.voicengine.entity

@Deprecated(message = "useless")
data class WhiteList(var whites: List<String>)
