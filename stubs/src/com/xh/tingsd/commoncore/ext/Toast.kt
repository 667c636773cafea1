// Stand-in for the maker's common-core library: toast shortcuts for Kotlin callers.
package com.xh.tingsd.commoncore.ext

import com.xh.tingsd.commoncore.help.MessageHelper

/** Shows this text as a short toast. */
fun String.toast() = MessageHelper.showToast(this)

/** Shows [msg] as a short toast. */
@JvmName("toastMessage")
fun toast(msg: String) = MessageHelper.showToast(msg)
