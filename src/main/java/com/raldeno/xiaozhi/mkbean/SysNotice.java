/*
 * One notice: id, title, content and add time as a string, all read-only. MessageInfoBean carries
 * lists of these.
 */
package com.raldeno.xiaozhi.mkbean;

public class SysNotice {
	private String noticeId;
	private String title;
	private String content;
	private String fAddtime;

	public String getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getfAddtime() {
		return fAddtime;
	}
}
