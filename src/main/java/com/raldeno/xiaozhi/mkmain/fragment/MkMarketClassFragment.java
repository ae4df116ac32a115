/*
 * Shows a two-level category browser: a list of top-level categories and a grid of the chosen
 * one's sub-categories. initData loads the top-level list; each id goes into mapClass with a null
 * value, and its sub-categories are fetched only when that category is first chosen, then cached
 * in the map entry. A choice comes from a list tap, from setIntentBean, or defaults to the first
 * loaded category, and each path marks the checked category and fills the grid. Tapping a grid
 * cell opens MkClassScanActivity with that category; tapping the empty view retries the
 * sub-category request.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.mkbean.MallCategory;
import com.raldeno.xiaozhi.mkmain.activity.MkClassScanActivity;
import com.raldeno.xiaozhi.mkmain.adapter.MkMarketClassAdapter;
import com.raldeno.xiaozhi.mkmain.adapter.MkMarketItemAdapter;
import com.raldeno.xiaozhi.mksenum.MkClassEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MkMarketClassFragment extends BaseFragment{
	private ListView lvClass;
	private GridView gvItem;
	private MkMarketClassAdapter classAdapter;
	private LinearLayout linNoData;
	private MkMarketItemAdapter itemAdapter;
	private ArrayList<MallCategory> listClass;
	private ArrayList<MallCategory> listItem;
	private HashMap<String,ArrayList<MallCategory>> mapClass;
	/**
	 * Entry of mapClass for the current top-level choice; getHttpNextType sends its key as the
	 * parent id and stores the reply in it with setValue.
	 */
	private Map.Entry<String, ArrayList<MallCategory>> mapChoice;
	/**
	 * Category to select; it may be set before the top-level list arrives and is applied once it
	 * does.
	 */
	private MallCategory mallGet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mk_class);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		lvClass = (ListView) findViewById(R.id.lvClass);
		gvItem = (GridView) findViewById(R.id.gvItem);
		linNoData = (LinearLayout) findViewById(R.id.linNodata);
		// The no-data view shows whenever the grid adapter is empty and also serves as a retry
		// button.
		gvItem.setEmptyView(linNoData);
	}
	@Override
	protected void initInstance() {
		mapClass = new HashMap<String, ArrayList<MallCategory>>();
		listClass = new ArrayList<MallCategory>();
		classAdapter = new MkMarketClassAdapter(context,listClass);
		lvClass.setAdapter(classAdapter);
		
		listItem = new ArrayList<MallCategory>();
		itemAdapter = new MkMarketItemAdapter(context,listItem);
		gvItem.setAdapter(itemAdapter);
	}
	@Override
	protected void setViewData() {
	}
	@Override
	protected void setListener() {
		linNoData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any choice exists mapChoice is null and getHttpNextType returns at once.
				getHttpNextType();
			}
		});
		lvClass.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Check flags are decided by comparing category ids, not list positions.
				MallCategory bean = (MallCategory) parent.getItemAtPosition(position);
				for (int i = 0; i < listClass.size(); i++) {
					if(bean.getCategoryId().equals(listClass.get(i).getCategoryId())){
						listClass.get(i).setCheck(true);
					}else{
						listClass.get(i).setCheck(false);
					}
				}
				// Scans the map for the tapped id: a null value means not yet loaded, so a request
				// is sent, otherwise the cached list fills the grid at once; if no key matches,
				// mapChoice and the grid stay as they were.
				for (Map.Entry<String,ArrayList<MallCategory>> mapNow : mapClass.entrySet()) {
					if(bean.getCategoryId().equals(mapNow.getKey())){
						mapChoice = mapNow;
						if(mapNow.getValue() == null){
							getHttpNextType();
						}else{
							initGridViewItem(mapNow.getValue());
						}
					}
				}
				classAdapter.setItemSelect(position);
				classAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Copies into listItem instead of replacing it, because the grid adapter was built with that
	 * list object; the item click listener is set again on every call.
	 */
	protected void initGridViewItem(ArrayList<MallCategory> listCategory){
		listItem.clear();
		listItem.addAll(listCategory);
		itemAdapter.notifyDataSetChanged();
		
		gvItem.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallCategory mallCategory = (MallCategory) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("categoryGet",mallCategory);
				intent.setClass(context, MkClassScanActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void initData() {
		getHttpSecondType();
	}
	public void setIntentBean(Intent intent) {
		// Read from the extra named "intentName"; while isLoad() is false the category is only
		// stored, and the getHttpSecondType callback applies it if that runs afterwards.
		MallCategory mallCategory = (MallCategory) intent.getSerializableExtra("intentName");
		setMallGet(mallCategory);
		if (isLoad()) {
			setViewCheck();
		}
	}
	/**
	 * Same marking as a list tap but driven by mallGet, without setItemSelect, so only check flags
	 * change; if mallGet's id is not loaded, every category is unchecked and the grid keeps its
	 * content.
	 */
	private void setViewCheck() {
		for (int i = 0; i < listClass.size(); i++) {
			if (mallGet.getCategoryId().equals(listClass.get(i).getCategoryId())) {
				listClass.get(i).setCheck(true);
			} else {
				listClass.get(i).setCheck(false);
			}
		}
		for (Map.Entry<String, ArrayList<MallCategory>> mapNow : mapClass.entrySet()) {
			if (mallGet.getCategoryId().equals(mapNow.getKey())) {
				mapChoice = mapNow;
				if (mapNow.getValue() == null) {
					getHttpNextType();
				} else {
					initGridViewItem(mapNow.getValue());
				}
			}
		}
		classAdapter.notifyDataSetChanged();
	}
	public void getHttpSecondType() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// Asks for the children of the MARKET_FISRST level and appends them to listClass.
		map.put("parentId",MkClassEnum.MARKET_FISRST.getLevel());
		
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_CATEGORY, map, true, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				ArrayList<MallCategory> listResult = JsonUtility.fromList(result, "info", MallCategory.class);
				if(listResult!=null){
					listClass.addAll(listResult);
					classAdapter.notifyDataSetChanged();
					// a null value means the sub-categories are not loaded yet
					for (int index = 0; index < listResult.size(); index++) {
						// Putting null also resets any cached sub-list for an id that was loaded
						// before.
						mapClass.put(listResult.get(index).getCategoryId(), null);
					}
					if (mallGet == null && !listResult.isEmpty()) {
						// When the response has any category, the first one becomes the selection,
						// unless one was set earlier through setIntentBean.
						mallGet = listResult.get(0);
					}
				}
				// Runs even when the response parsed to null, so a category stored earlier through
				// setIntentBean is still applied.
				if (mallGet != null) {
					setViewCheck();
				} 
			}
			
			@Override
			public void callAll() {
			}
		});
	}
	public void getHttpNextType() {
		if(mapChoice == null) return ;
		// The reply belongs to the category chosen now, even if another is chosen before it arrives.
		final Map.Entry<String, ArrayList<MallCategory>> choice = mapChoice;
		HttpTask  httpTask = new HttpTask(context);
		map = new HashMap<String,Object>();
		map.put("parentId",mapChoice.getKey() );
		
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_CATEGORY, map, true, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				// A null parse leaves the entry null, so choosing this category again sends a new
				// request.
				ArrayList<MallCategory> listResult = JsonUtility.fromList(result, "info", MallCategory.class); 
				if(listResult!=null){
					choice.setValue(listResult);
					// Shown only while its category is still the chosen one.
					if (choice == mapChoice)
						initGridViewItem(choice.getValue());
				}
			}
			
			@Override
			public void callAll() {
			}
		});
	}
	public MallCategory getMallGet() {
		return mallGet;
	}
	public void setMallGet(MallCategory mallGet) {
		this.mallGet = mallGet;
	}
	
	/**
	 * The flag is stored under "defultPage" in the fragment arguments, which the framework keeps
	 * when it re-creates the fragment.
	 */
	public static MkMarketClassFragment newInstance(boolean defultPage) {
		MkMarketClassFragment fragment = new MkMarketClassFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("defultPage", defultPage);
		fragment.setArguments(bundle);
		return fragment;
	}
}
