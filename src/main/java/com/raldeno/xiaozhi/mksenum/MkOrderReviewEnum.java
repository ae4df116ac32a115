/*
 * Review state codes 0 and 1; getReviewState maps 1 to REVIEW_YES and every other integer,
 * negatives included, to REVIEW_NOT.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkOrderReviewEnum {
	REVIEW_NOT(0), REVIEW_YES(1);

	private int state;

	private MkOrderReviewEnum(int state) {
		this.state = state;
	}

	public static MkOrderReviewEnum getReviewState(int state) {
		return state == REVIEW_YES.state ? REVIEW_YES : REVIEW_NOT;
	}

	public int getState() {
		return state;
	}
}
