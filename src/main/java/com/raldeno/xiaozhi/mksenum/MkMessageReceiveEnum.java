/*
 * Pairs two message kinds with integer states 1 and 2, read through getState.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkMessageReceiveEnum {
	MSG_ORDER(1), MSG_SYS(2);

	private int state;

	private MkMessageReceiveEnum(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
