/*
 * Renders top-level flea-market categories as expandable rows, each with a title, an arrow and a
 * grid of subcategories. Expansion state and subcategories are stored on each MallFleaCategory
 * bean, so the arrow flips the bean's flag and a refresh rebuilds the rows. An expanded row with
 * no subcategories starts a fetch keyed by its category id; the result is stored on the bean and
 * shown when the row is next drawn. Tapping a subcategory either hands it back to the hosting
 * MkFleaClassActivity or opens the screening activity.
 */
package com.raldeno.xiaozhi.mkflea.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaClassActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaScreenActivity;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkFleaClassAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MallFleaCategory> listBean;

	public MkFleaClassAdapter(Context context,
			ArrayList<MallFleaCategory> listBean) {
		this.context = context;
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.item_mk_flea_class, null);
			vh = new ViewHolder();
			vh.vTitle = (TextView) v.findViewById(R.id.vTitle);
			vh.igArrow = (ImageView) v.findViewById(R.id.igArrow);
			vh.gvItem = (UnSlideGridView) v.findViewById(R.id.gvItem);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		final MallFleaCategory bean = listBean.get(position);
		vh.vTitle.setText(bean.getName());
		// A new item adapter is built on every bind, because a recycled row may have shown another
		// category; it reads the bean's current subcategory list.
		final MkFleaItemAdater itemAdater = new MkFleaItemAdater(context,
				bean.getListCate());
		vh.gvItem.setAdapter(itemAdater);
		if (bean.isShowItem()) {
			vh.gvItem.setVisibility(View.VISIBLE);
			// Only expanded rows with no cached subcategories fetch, and a fetch that returns
			// nothing leaves the list empty, so every later bind of that expanded row sends the
			// request again.
			if (bean.getListCate() == null || bean.getListCate().size() == 0) {
				getHttpItem(bean, itemAdater);
			}
		} else {
			vh.gvItem.setVisibility(View.GONE);
		}
		vh.igArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the bean rather than the view's visibility, so the state
				// survives row recycling once notifyDataSetChanged rebinds.
				boolean itemSHow = bean.isShowItem();
				bean.setShowItem(!itemSHow);
				MkFleaClassAdapter.this.notifyDataSetChanged();
			}
		});
		vh.gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This bean is the tapped subcategory from the grid, and it hides the row's parent
				// category of the same name.
				MallFleaCategory bean = (MallFleaCategory) parent
						.getItemAtPosition(position);
				checkFrom(bean);
			}
		});
		return v;
	}

	/**
	 * 点击跳转某界面
	 * @param bean
	 */
	private void checkFrom(MallFleaCategory bean) {
		// Precondition: the adapter's context must be a MkFleaClassActivity, or this cast throws
		// ClassCastException on the first tap.
		MkFleaClassActivity classActivity = (MkFleaClassActivity) context;
		// While the activity is picking a category for posting, the choice goes back through
		// setSendData; otherwise the subcategory is sent to the screening activity as the
		// SCREEN_DATA extra.
		if (classActivity.isFleaSend()) {
			classActivity.setSendData(bean);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, MkFleaScreenActivity.class);
			intent.putExtra(MkFleaScreenActivity.SCREEN_DATA, bean);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取商品子类
	 */
	private void getHttpItem(final MallFleaCategory bean,
			final MkFleaItemAdater itemAdater) {
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("parentId", bean.getFleaCategoryId());
		// Sent without a progress dialog, with parentId set to the row's category id.
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_CATEGORY, map, false,
				new HttpCallBack() {
					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						ArrayList<MallFleaCategory> listResult = JsonUtility
								.fromList(result, "info",
										MallFleaCategory.class);
						if (listResult != null && listResult.size() > 0) {
							// A new list is set on the bean rather than adding to the old one, and
							// the refresh rebinds so the next getView builds an item adapter over
							// it.
							bean.setListCate(new ArrayList<MallFleaCategory>());
							bean.getListCate().addAll(listResult);
							MkFleaClassAdapter.this.notifyDataSetChanged();
						}
					}
				});
	}

	class ViewHolder {
		TextView vTitle;// 标题
		ImageView igArrow;// 箭头
		UnSlideGridView gvItem;// 子分类
	}
}
