/*
 * Reuses the search-history schema in its own database file for flea-market searches.
 */
package com.raldeno.xiaozhi.dball;

import android.content.Context;

/**
 * 跳蚤市场搜索历史数据库（与商城搜索历史分开存）
 */
public class MkFleaHistoryHelper extends MkSearchHistoryHelper {

	public MkFleaHistoryHelper(Context context) {
		super(context, "mk_flea_history.db");
	}
}
