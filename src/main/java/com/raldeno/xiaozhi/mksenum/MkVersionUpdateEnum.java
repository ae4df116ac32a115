/*
 * Codes 0, 1 and 2 stand for NOT, YES and FORCE; getVersionUpdate scans values() and falls back to
 * NOT for any other code.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkVersionUpdateEnum {
	NOT(0), YES(1), FORCE(2);

	private int type;

	private MkVersionUpdateEnum(int type) {
		this.type = type;
	}

	public static MkVersionUpdateEnum getVersionUpdate(int type) {
		MkVersionUpdateEnum updateEnum = NOT;
		for (MkVersionUpdateEnum temp : values()) {
			if (temp.type == type) {
				updateEnum = temp;
				break;
			}
		}
		return updateEnum;
	}
}
