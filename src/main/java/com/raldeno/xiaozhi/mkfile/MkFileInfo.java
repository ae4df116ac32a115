/*
 * Progress counters written by MkFileDownLoader's threads and read on the main thread, hence
 * volatile.
 */
package com.raldeno.xiaozhi.mkfile;

/**
 * 下载进度：已下载和总字节数（总数未知时为 -1）
 */
public class MkFileInfo {
	volatile int currentLength;
	volatile int contentLength = -1;

	public int getCurrentLength() {
		return currentLength;
	}

	public int getContentLength() {
		return contentLength;
	}
}
