/*
 * Lets the user type a search term or pick a saved one, storing typed terms through
 * MkSearchHistoryHelper and listing them. SEARCH_TYPE decides what happens to the chosen text.
 * FIRST opens MkScreenScanActivity with it, and CLASS returns it to the caller and finishes.
 * listBean is shared with the adapter, and showSearchHistory reloads it from the helper's cursor
 * at start, after a save and after clearing.
 */
package com.raldeno.xiaozhi.mkmain.activity;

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
import com.raldeno.xiaozhi.dball.MkSearchHistoryHelper;
import com.raldeno.xiaozhi.mkmain.adapter.MkHistoryAdapter;
import com.raldeno.xiaozhi.mksenum.MkSearchEnum;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

public class MkSearchHistoryActivity extends BaseActivity {
	/**搜索类型*/
	public static final String SEARCH_TYPE="searchType";
	/**搜索内容返回(String)*/
	public static final String SEARCH_STRING="searchString";
	
	private ArrayList<String> listBean;
	private EditText edSearch;
	private Button btnDelete;
	private ListView lvHistory;
	private MkHistoryAdapter searchHistoryAdapter;
	private Button btnClear;
	private MkSearchHistoryHelper searchHistoryHelper;
	private MkSearchEnum searchEnum;
	private Button btnText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_search_history);
		
		initView();
		initInstance();
		initListener();
	}

	protected void initView() {
		btnDelete=(Button) findViewById(R.id.btnDelete);
		edSearch=(EditText) findViewById(R.id.edSearch);
		lvHistory=(ListView) findViewById(R.id.lvHistory);
		btnClear=(Button) findViewById(R.id.btnClear);
		btnText=(Button) findViewById(R.id.btnText);
		Utility.setInputCount(edSearch, 20);
	}

	protected void initInstance() {
		// A missing extra defaults to FIRST's state.
		searchEnum=MkSearchEnum.getSearchEnum(getIntent().getIntExtra(SEARCH_TYPE, MkSearchEnum.FIRST.getState()));
		
		listBean=new ArrayList<String>();
		searchHistoryAdapter=new MkHistoryAdapter(context, listBean);
		lvHistory.setAdapter(searchHistoryAdapter);
		
		searchHistoryHelper=new MkSearchHistoryHelper(activity);
		
		showSearchHistory();
		
	}

	protected void initListener() {

		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edSearch.setText("");
			}
		});
		
		btnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searchString=edSearch.getText().toString().trim();
				//保存数据
				insertHistory(searchString);
				//根据判断执行
				switch (searchEnum) {
				case FIRST:
					intentToNext(searchString);
					break;
				case CLASS:
					setResultData(searchString);
					break;
				}
			}
		});
		
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a saved term does not save it again.
				String text=(String) parent.getItemAtPosition(position);
				switch (searchEnum) {
				case FIRST:
					intentToNext(text);
					break;
				case CLASS:
					setResultData(text);
					break;
				}
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchHistoryHelper.clearAllContent();
				// Reloading after clearing empties the shown list too.
				showSearchHistory();
			}
		});
	}
	
	private void setResultData(String searchString){
		Intent intent = new Intent();
		intent.putExtra(SEARCH_STRING, searchString);
		// The result code is RESULT_CANCELED, so the caller has to read SEARCH_STRING without
		// checking for RESULT_OK.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	/**
	 * 储存词语
	 */
	private void insertHistory(String searchString) {
		if(!isNullText(searchString)){
			if(!searchHistoryHelper.isExistence(searchString)){
				if(searchHistoryHelper.insertContent(searchString)==true){
					Log.e("select history", "success");
				}else{
					Log.e("select history", "false");
				}
				
			}else{
				Log.e("select history", "existence");
				
			}
			showSearchHistory();
		}
	}
	/**
	 * 历史词语
	 */
	private void showSearchHistory() {
		// Rows appear in the order the helper's cursor returns them.
		Cursor c=searchHistoryHelper.selectContent();
		int position=searchHistoryHelper.getColumnIndex(c);
		listBean.clear();
		// moveToFirst is false for an empty cursor, so the list stays cleared.
		if(c.moveToFirst()){
			for(int i=0;i<c.getCount();i++){
				listBean.add(c.getString(position));
				c.moveToNext();
			}
		}
		// Closed once its rows are copied into listBean.
		c.close();
			
		searchHistoryAdapter.notifyDataSetChanged();
	}
	
	private void intentToNext(String search) {
		Intent intent=new Intent();
		// The key used is the scan screen's own SEARCH_STRING, which it reads on start.
		intent.setClass(context, MkScreenScanActivity.class);
		intent.putExtra(MkScreenScanActivity.SEARCH_STRING, search);
		startActivity(intent);
	}
}
