/*
 * A VoiceException whose message gets a fixed prefix, so the logged text carries it.
 */
package com.xh.voicengine.exception

class VoiceIllegalStateException(msg: String) : VoiceException("参数状态异常:$msg")
