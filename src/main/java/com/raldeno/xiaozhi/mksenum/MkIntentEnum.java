package com.raldeno.xiaozhi.mksenum;

public enum MkIntentEnum {
	ORDER_SOURCE(101), ORDER_EVALUTION(102);

	private int code;
	// Shared in-process state: the enum travels in Intents by name and resolves to this constant.
	private Object additional;
	private Object additional2;

	private MkIntentEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public Object getAdditional() {
		return additional;
	}

	public void setAdditional(Object additional) {
		this.additional = additional;
	}

	public Object getAdditional2() {
		return additional2;
	}

	public void setAdditional2(Object additional2) {
		this.additional2 = additional2;
	}
}
