/*
 * Three screening types with codes 0, 1 and 2, read through getType.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkScreenEnum {
	SCREEN_SALES(0), SCREEN_HEIGHT(1), SCREEN_LOW(2);

	private int type;

	private MkScreenEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
