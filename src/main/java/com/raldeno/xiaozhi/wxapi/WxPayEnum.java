/*
 * Maps WeChat payment result codes -2, -1 and 0 to cancel, error and success, each with a
 * description.
 */
package com.raldeno.xiaozhi.wxapi;

public enum WxPayEnum {
	CANCEL(-2, "用户取消"), ERROR(-1, "错误"), SUCCESS(0, "成功");

	// 定义私有变量
	private int errCode;
	private String description;

	// 构造函数，枚举类型只能为私有
	private WxPayEnum(int errCode, String description) {
		this.errCode = errCode;
		this.description = description;
	}

	/**
	 * Scans the constants in declaration order and falls back to ERROR for unknown codes, so 5
	 * yields ERROR.
	 */
	public static WxPayEnum getWxPay(int errCode) {
		WxPayEnum wxEnum = ERROR;
		for (WxPayEnum temp : WxPayEnum.values()) {
			if (errCode == temp.getErrCode()) {
				wxEnum = temp;
				break;
			}
		}
		return wxEnum;
	}

	public int getErrCode() {
		return errCode;
	}

	/**
	 * This mutates a shared constant, so every later getWxPay lookup sees the new code.
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
