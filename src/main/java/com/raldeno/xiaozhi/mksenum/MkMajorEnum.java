/*
 * Two-value type code: getMajorEnum returns CHANGE only for 1, and REGIST for any other integer.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkMajorEnum {
	REGIST(0), CHANGE(1);

	private int type;

	private MkMajorEnum(int type) {
		this.type = type;
	}

	public static MkMajorEnum getMajorEnum(int type) {
		return type == CHANGE.type ? CHANGE : REGIST;
	}

	public int getType() {
		return type;
	}
}
