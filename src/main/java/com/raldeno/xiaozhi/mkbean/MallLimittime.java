/*
 * Detail of one time-limited sale item, read-only, parsed from the info object of the limit-time
 * detail reply.
 */
package com.raldeno.xiaozhi.mkbean;

import java.math.BigDecimal;

public class MallLimittime {
	private String limittimeId;
	private String goodsId;
	private String goodsName;
	private String imgurl;
	private BigDecimal price;
	private BigDecimal oldPrice;
	private String spec;
	private int useScore;
	/**
	 * Remaining time split into hour, minute and second; MkLimitDetailActivity shows these three
	 * before the first tick and passes them to CountdownUtility.
	 */
	private int hour;
	private int minute;
	private int second;
	/**
	 * Mapped through MkLimitEnum.getLimitEnum to decide the buy button's state.
	 */
	private int status;

	public String getLimittimeId() {
		return limittimeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImgurl() {
		return imgurl;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getOldPrice() {
		return oldPrice;
	}

	public String getSpec() {
		return spec;
	}

	public int getUseScore() {
		return useScore;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getStatus() {
		return status;
	}
}
