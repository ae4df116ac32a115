/*
 * Maps integer sale status codes 0, 1 and 2 to constants; getLimitEnum returns the matching
 * constant and falls back to SELL_NOT for any unknown code.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkLimitEnum {
	SELL_NOT(0), SELL_IN(1), SELL_OUT(2);

	private int status;

	private MkLimitEnum(int status) {
		this.status = status;
	}

	public static MkLimitEnum getLimitEnum(int status) {
		MkLimitEnum limitEnum = SELL_NOT;
		for (MkLimitEnum temp : values()) {
			if (temp.status == status) {
				limitEnum = temp;
				break;
			}
		}
		return limitEnum;
	}
}
