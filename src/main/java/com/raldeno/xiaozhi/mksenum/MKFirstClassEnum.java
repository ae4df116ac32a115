/*
 * Maps integer type codes 0 to 4 to named constants, with UNKOWN as the fallback.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MKFirstClassEnum {
	UNKOWN(0), PRECIOUS_DETAIL(1), SHOP_DETAIL(2), ACTIVITY_DETAIL(3), PIC_BIG(4);

	private int type;

	private MKFirstClassEnum(int type) {
		this.type = type;
	}

	/**
	 * Linear search over values(): 3 yields ACTIVITY_DETAIL, and an unknown code such as 9 yields
	 * UNKOWN.
	 */
	public static MKFirstClassEnum getClassEnum(int type) {
		MKFirstClassEnum classEnum = UNKOWN;
		for (MKFirstClassEnum temp : values()) {
			if (temp.type == type) {
				classEnum = temp;
				break;
			}
		}
		return classEnum;
	}
}
