/*
 * Pairs flag codes 1 and 2 with the signs + and -.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkIngralFlagEnum {
	ADD(1, "+"), REDUCE(2, "-");

	private int flag;
	private String description;

	private MkIngralFlagEnum(int flag, String description) {
		this.flag = flag;
		this.description = description;
	}

	/**
	 * Only 2 gives REDUCE. Any other code, such as 0 or 5, falls back to ADD.
	 */
	public static MkIngralFlagEnum getFlagEnum(int flag) {
		return flag == REDUCE.flag ? REDUCE : ADD;
	}

	public String getDescription() {
		return description;
	}
}
