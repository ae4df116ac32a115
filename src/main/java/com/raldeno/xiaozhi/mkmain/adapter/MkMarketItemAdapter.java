/*
 * Reuses MkFirstClassAdapter unchanged for sub-category cells, passing the context and list
 * straight to it.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;

import com.raldeno.xiaozhi.mkbean.MallCategory;

import java.util.ArrayList;

/**
 * @Description:分类页的子分类（与首页分类同样的格子）
 */
public class MkMarketItemAdapter extends MkFirstClassAdapter {

	public MkMarketItemAdapter(Context context, ArrayList<MallCategory> listBean) {
		super(context, listBean);
	}
}
