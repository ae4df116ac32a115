/*
 * Lists the flea-market categories under a parent category passed in the intent, fetching the
 * children from the server into a list adapter. onCreate builds the list and adapter first, then
 * reads the extras and sends the request, so the callback fills the same list the adapter already
 * holds. When the incoming category is not top level, it sits at position 0 and the fetched
 * children are nested under it instead of being listed beside it. setSendData returns a chosen
 * category as the result and closes the screen.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkflea.adapter.MkFleaClassAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择跳蚤市场分类，发布商品时返回所选分类
 */
public class MkFleaClassActivity extends BaseActivity {
	/** 传入/返回所选分类的键 */
	public static final String FLEA_CLASS = "fleaClass";
	/** 是否通过发布商品进入的键 */
	public static final String FLEA_SEND = "fleaSend";

	private ListView lvClass;
	private MkFleaClassAdapter classAdapter;
	private MallFleaCategory fleaClass;
	private boolean fleaSend;
	/**
	 * The same list instance given to the adapter, so edits show once notifyDataSetChanged runs.
	 */
	private ArrayList<MallFleaCategory> listBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_class);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		setTitleText("选择分类");

		lvClass = (ListView) findViewById(R.id.lvClass);
		listBean = new ArrayList<MallFleaCategory>();
		classAdapter = new MkFleaClassAdapter(context, listBean);
		lvClass.setAdapter(classAdapter);
	}

	private void initInstance() {
		fleaClass = (MallFleaCategory) getIntent().getSerializableExtra(
				FLEA_CLASS);
		// False when the extra is absent.
		fleaSend = getIntent().getBooleanExtra(FLEA_SEND, false);
		// 非顶层分类时，先加入当前分类作为父节点
		if (fleaClass != null && fleaClass.getLevel() != 0) {
			listBean.add(fleaClass);
		}
		// 请求分类数据
		getHttpCategory();
	}

	private void initListener() {
	}

	public boolean isFleaSend() {
		return fleaSend;
	}

	/** 如果是发布页面，设置返回数据 */
	public void setSendData(MallFleaCategory bean) {
		Intent intent = new Intent();
		intent.putExtra(FLEA_CLASS, bean);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/** 通过网络获取跳蚤市场商品的分类 */
	private void getHttpCategory() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// The parent id is the passed category's id, or 0 when no category came in.
		if (fleaClass != null) {
			map.put("parentId", fleaClass.getFleaCategoryId());
		} else {
			map.put("parentId", 0);
		}

		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_ALLCATEGORY, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						ArrayList<MallFleaCategory> listResult = JsonUtility
								.fromList(result, "info", MallFleaCategory.class);
						if (listResult != null && listResult.size() > 0) {
							// Same level test as initInstance: index 0 holds the parent added
							// there, so the children become its sub-list and it is marked to show
							// them.
							if (fleaClass != null
									&& fleaClass.getLevel() != 0) {
								listBean.get(0).setListCate(listResult);
								listBean.get(0).setShowItem(true);
							} else {
								listBean.addAll(listResult);
							}
						}
						// Runs even for a null or empty result, so a parent added in initInstance
						// still shows on its own.
						classAdapter.notifyDataSetChanged();
					}
				});
	}
}
