/*
 * Search-history screen for the flea market: the user types a query or taps a past one. Depending
 * on the SEARCH_TYPE extra, the text either opens MkFleaResultActivity or is returned to the
 * activity that started this one. Typed queries are stored through MkFleaHistoryHelper, and
 * listBean is rebuilt from the helper's cursor after every insert or clear, so the shown list
 * follows the database. The category bean passed under SEARCH_BEAN is never used here beyond being
 * forwarded to the result screen.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.dball.MkFleaHistoryHelper;
import com.raldeno.xiaozhi.mkmain.adapter.MkHistoryAdapter;
import com.raldeno.xiaozhi.mksenum.MkSearchEnum;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

public class MkFleaSearchActivity extends BaseActivity {

	// 搜索来的地方
	public static final String SEARCH_TYPE = "searchType";
	// 搜索后返回的string
	public static final String SEARCH_STRING = "searchString";

	/**
	 * Holds the caller's category, which intentToNext copies unchanged to the result screen under
	 * resultData.
	 */
	public static final String SEARCH_BEAN = "searchBean";// 跳蚤市场首页类目bean

	/**
	 * Chosen from the SEARCH_TYPE extra, with FIRST when the extra is absent. It decides whether a
	 * chosen text opens the result screen (FIRST) or is handed back to the caller (CLASS).
	 */
	private MkSearchEnum searchEnum;// 搜素的来源

	private ListView lvHistory; // listView
	private EditText edSearch; // 搜索的编辑框
	private Button btnDelete; // 删除的按钮
	private Button btnClear; // 清除
	private Button btnText; // 搜索的文字

	private MkFleaHistoryHelper searchHistoryHelper; // 搜索历史的数据库

	private MkHistoryAdapter searchHistoryAdapter;

	private ArrayList<String> listBean; // 搜索历史的集合

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_search_history);
		initView();
		initInstance();
		initListener();

	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		btnDelete = (Button) findViewById(R.id.btnDelete);
		edSearch = (EditText) findViewById(R.id.edSearch);
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		btnClear = (Button) findViewById(R.id.btnClear);
		btnText = (Button) findViewById(R.id.btnText);
		Utility.setInputCount(edSearch, 20);// 限制个数
	}

	/**
	 * 初始化数据
	 */
	protected void initInstance() {
		searchEnum = MkSearchEnum.getSearchEnum(getIntent().getIntExtra(SEARCH_TYPE, MkSearchEnum.FIRST.getState()));
		listBean = new ArrayList<String>();
		searchHistoryAdapter = new MkHistoryAdapter(context, listBean);
		lvHistory.setAdapter(searchHistoryAdapter);

		searchHistoryHelper = new MkFleaHistoryHelper(activity); // 搜索历史的数据库
		showSearchHistory(); // 显示搜索历史

	}

	/**
	 * 初始化监听
	 */
	protected void initListener() {

		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 点击删除搜索的edittext
				edSearch.setText("");
			}
		});
		btnText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 点击搜索
				// 取出editText的内容
				String searchString = edSearch.getText().toString().trim();
				// insertHistory skips text that isNullText rejects, but the switch below runs
				// whatever the text is, so an empty query is still passed on without being stored.
				insertHistory(searchString);
				switch (searchEnum) {
				case FIRST:
					intentToNext(searchString);
					break;
				case CLASS:
					setResultData(searchString);
					break;
				default:
					break;
				}
			}
		});
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击结果

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A tapped history entry is used as stored and does not change the history
						// table.
						String s = (String) parent.getItemAtPosition(position);
						switch (searchEnum) {
						case FIRST:
							intentToNext(s);
							break;
						case CLASS:
							setResultData(s);
							break;
						default:
							break;
						}
					}
				});
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 点击清除
				searchHistoryHelper.clearAllContent(); // 清除所有搜索历史
				showSearchHistory(); // 显示搜索历史
			}
		});
	}

	/**
	 * 插入历史搜索内容
	 *
	 * @param searchString
	 */
	private void insertHistory(String searchString) {
		if (!isNullText(searchString)) {
			// Texts the helper already reports as stored are not inserted again, so repeating a
			// search adds no second row.
			if (!searchHistoryHelper.isExistence(searchString)) { // 验证历史搜素内容是否存在
				if (searchHistoryHelper.insertContent(searchString)) { // 插入搜素内容
					Log.e("select history", "success");
				} else {
					Log.e("select history", "false");
				}
			} else {
				Log.e("select history", "existence");
			}
			// The list is reloaded from the database even when no row was inserted.
			showSearchHistory(); // 显示搜索历史
		}
	}

	/**
	 * Rebuilds listBean from the helper's cursor: it clears the list, copies the column at the
	 * helper-given index from each row, closes the cursor and refreshes the adapter. An empty
	 * table leaves the list empty.
	 */
	private void showSearchHistory() {
		Cursor cursor = searchHistoryHelper.selectContent();
		int position = searchHistoryHelper.getColumnIndex(cursor);
		listBean.clear();
		if (cursor.moveToFirst()) {
			// moveToFirst has already placed the cursor on row 0, so the loop reads and then
			// advances once for each of the getCount rows.
			for (int i = 0; i < cursor.getCount(); i++) {
				listBean.add(cursor.getString(position));
				cursor.moveToNext();
			}
		}
		cursor.close();
		searchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * 跳蚤市场通过获取的搜索频道来跳转页面
	 *
	 * @param search
	 */
	private void intentToNext(String search) {
		Intent intent = new Intent();
		intent.setClass(context, MkFleaResultActivity.class);
		intent.putExtra(MkFleaSearchActivity.SEARCH_STRING, search);// 扩展出去，好判断查询的条件
		// The caller's category goes on under resultData; getSerializableExtra gives null if the
		// caller passed none.
		intent.putExtra("resultData", getIntent().getSerializableExtra(SEARCH_BEAN));
		startActivity(intent);
	}

	// 返回带回的数据
	private void setResultData(String searchString) {
		// In CLASS mode finish returns straight to the starting activity, carrying the chosen text
		// under SEARCH_STRING.
		Intent intent = new Intent();
		intent.putExtra(SEARCH_STRING, searchString);
		// The result code is RESULT_CANCELED, so the caller has to read SEARCH_STRING from the
		// data instead of checking RESULT_OK.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

}
