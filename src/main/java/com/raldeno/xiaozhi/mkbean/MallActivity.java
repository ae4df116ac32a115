/*
 * Mall promotion with a banner image URL, a name and its goods, all exposed read-only.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MallActivity {
	private ArrayList<MallGoods> listGoods;
	private String imgurl;
	private String name;

	public ArrayList<MallGoods> getListGoods() {
		return listGoods;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}
}
