/*
 * Binds the goods lines of one order, each with thumbnail, name, spec, price and quantity, and
 * reports a tap on a line to the MkAdapterItemClick given at construction. MkOrderListAdapter
 * builds one of these for each order row and uses the tap to open that order.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallOrderItem;
import com.raldeno.xiaozhi.mkinterface.MkAdapterItemClick;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

/**
 * @Description:订单中的商品，点击商品回调ItemReplyClick
 */
public class MkOrderItemAdapter extends BaseAdapter {
	private ArrayList<MallOrderItem> listBean;
	private LayoutInflater inflater;
	private MkIgUtility iu;
	/**
	 * Must not be null: every row click calls ItemReplyClick on it, passing the MallOrderItem for
	 * that row.
	 */
	private MkAdapterItemClick itemClick;

	public MkOrderItemAdapter(Activity activity, ArrayList<MallOrderItem> listBean,
			MkAdapterItemClick itemClick) {
		this.listBean = listBean;
		this.itemClick = itemClick;
		inflater = LayoutInflater.from(activity);
		iu = new MkIgUtility(activity);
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_order_item, null);
			vh = new ViewHolder();
			vh.igIcon = (ImageView) convertView.findViewById(R.id.igIcon);
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			vh.vSpec = (TextView) convertView.findViewById(R.id.vSpec);
			vh.vMoney = (TextView) convertView.findViewById(R.id.vMoney);
			vh.vCount = (TextView) convertView.findViewById(R.id.vCount);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MallOrderItem bean = listBean.get(position);
		// The image loader is built once in the constructor and shared by all rows.
		iu.ShowHttpImage(vh.igIcon, bean.getThumbnailUrl());
		vh.vName.setText(bean.getGoodsName());
		vh.vSpec.setText(bean.getSpec());
		vh.vMoney.setText(Utility.formatMoney(bean.getPrice()));
		// Prefixes the quantity with a multiplication sign, so a quantity of 3 reads ×3.
		vh.vCount.setText(new StringBuffer("×").append(bean.getQuantity()));
		// Set on each bind so a recycled view reports the item now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClick.ItemReplyClick(bean);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView igIcon;
		TextView vName, vSpec, vMoney, vCount;
	}
}
