/*
 * Everything the market first page gets in one reply: ads, categories, hot and regular goods,
 * turntable info, a time-limit info string and news. All fields are read-only, and each list is
 * null until a parser fills it, so check before iterating.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MkFirstPageBean {
	private ArrayList<MallAd> adList;
	private ArrayList<MallCategory> category;
	private ArrayList<MallGoods> hotGoodsList;
	private ArrayList<MallGoods> goodsList;
	private TurnableInfoBean turnableInfo;
	private String timelimitInfo;
	private ArrayList<SysNews> newsList;

	public ArrayList<MallAd> getAdList() {
		return adList;
	}

	public ArrayList<MallCategory> getCategory() {
		return category;
	}

	public ArrayList<MallGoods> getHotGoodsList() {
		return hotGoodsList;
	}

	public ArrayList<MallGoods> getGoodsList() {
		return goodsList;
	}

	public TurnableInfoBean getTurnableInfo() {
		return turnableInfo;
	}

	public String getTimelimitInfo() {
		return timelimitInfo;
	}

	public ArrayList<SysNews> getNewsList() {
		return newsList;
	}
}
