/*
 * The single constant REFUND_YES holds refund state code 1, exposed by getState.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkOrderRefundEnum {
	REFUND_YES(1);

	private int state;

	private MkOrderRefundEnum(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
