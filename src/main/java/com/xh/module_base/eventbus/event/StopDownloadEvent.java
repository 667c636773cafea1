package com.xh.module_base.eventbus.event;

/**
 * 停止书本下载
 */
public class StopDownloadEvent {
}
