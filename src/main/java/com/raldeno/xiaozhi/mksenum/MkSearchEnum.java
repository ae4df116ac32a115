/*
 * Search state codes; getSearchEnum yields CLASS only for 1, and FIRST for 0 or any unknown value.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkSearchEnum {
	FIRST(0), CLASS(1);

	private int state;

	private MkSearchEnum(int state) {
		this.state = state;
	}

	public static MkSearchEnum getSearchEnum(int state) {
		return state == CLASS.state ? CLASS : FIRST;
	}

	public int getState() {
		return state;
	}
}
