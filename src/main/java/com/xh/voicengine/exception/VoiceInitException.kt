/*
 * A VoiceException whose message gets a fixed prefix before being logged.
 */
package com.xh.voicengine.exception

class VoiceInitException(msg: String) : VoiceException("初始化异常:$msg")
