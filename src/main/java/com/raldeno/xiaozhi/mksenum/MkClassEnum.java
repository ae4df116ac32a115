/*
 * Enum with a single constant, MARKET_FISRST, carrying level 0.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkClassEnum {
	MARKET_FISRST(0);

	private int level;

	private MkClassEnum(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
