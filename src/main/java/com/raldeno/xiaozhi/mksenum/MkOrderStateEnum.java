package com.raldeno.xiaozhi.mksenum;

public enum MkOrderStateEnum {
	// RECEIVE is the "to receive" list filter, so it shares ISSEND's code; REFUND is only a list
	// filter (sent as refundStatus) and the fallback, which no state switch handles.
	PAY(1), SEND(2), ISSEND(3), FINISH(4), CANCEL(5), RECEIVE(3), REFUND(6);

	private int state;

	private MkOrderStateEnum(int state) {
		this.state = state;
	}

	public static MkOrderStateEnum getOrderState(int state) {
		MkOrderStateEnum stateEnum = REFUND;
		for (MkOrderStateEnum temp : values()) {
			if (temp.state == state) {
				stateEnum = temp;
				break;
			}
		}
		return stateEnum;
	}

	public int getState() {
		return state;
	}
}
