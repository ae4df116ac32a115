/*
 * One news item: id, title, content, logo image address and add time as a string. MkFirstPageBean
 * carries a list of these; all fields are read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class SysNews {
	private String newsId;
	private String title;
	private String content;
	private String logoUrl;
	private String fAddtime;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getfAddtime() {
		return fAddtime;
	}
}
