/*
 * Sex codes with Chinese display labels; getSexEnum scans values() for a matching type and returns
 * UNKNOWN when none matches, so an input of 5 maps to UNKNOWN with type 0.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkSexEnum {
	UNKNOWN(0, "未知"), MAN(1, "男"), WOMAN(2, "女");

	private int type;
	private String description;

	private MkSexEnum(int type, String description) {
		this.type = type;
		this.description = description;
	}

	public static MkSexEnum getSexEnum(int type) {
		MkSexEnum sexEnum = UNKNOWN;
		for (MkSexEnum temp : values()) {
			if (temp.type == type) {
				sexEnum = temp;
				break;
			}
		}
		return sexEnum;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
}
