/*
 * Maps the server's status string to one of three outcomes, and each outcome carries a status code
 * and a Chinese description.
 */
package com.raldeno.xiaozhi.network;

public enum HttpResultEnum {
	HTTP_UNKNOWN("-1","未知的返回"),
	HTTP_FALSE("0","获取数据错误"),
	HTTP_TRUE("1", "获取数据成功");
	
	private String status;
	private String description;
	
	private HttpResultEnum(String status, String description) {
		this.status = status;
		this.description = description;
	}
	/**
	 * 从状态字符串获取对应的枚举
	 *
	 * @param status
	 * @return
	 */
	public static HttpResultEnum getHttpResultEnum(String status) {
		// The result starts as HTTP_UNKNOWN, so a null or unmatched status such as "2" passes
		// through the loop unchanged, while "1" stops the loop at HTTP_TRUE.
		HttpResultEnum type = HTTP_UNKNOWN;
		for (HttpResultEnum resultEnum : HttpResultEnum.values()) {
			if(resultEnum.getStatus().equals(status))
			{
				type=resultEnum;
				break;
			}
		}
		return type;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
