package com.xh.subject.bean.event

/**
 * 停止录音
 */
class StopVoiceMeasure
