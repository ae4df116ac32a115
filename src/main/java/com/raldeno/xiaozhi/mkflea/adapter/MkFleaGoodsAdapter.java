/*
 * Adapts flea-market goods to grid cells showing a thumbnail, name, formatted price and time. The
 * thumbnail is made square when the cell is inflated, sized to the width of one of two columns,
 * and on every bind the small margin dimension, in pixels, is passed to the image loader with the
 * thumbnail URL.
 */
package com.raldeno.xiaozhi.mkflea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

public class MkFleaGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private MkIgUtility iu;
	private ArrayList<MallFleaGoods> listBean;

	public MkFleaGoodsAdapter(Context context,ArrayList<MallFleaGoods> listBean) {
		this.context = context;
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
		iu = new MkIgUtility(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero cells, and getItem returns null for it.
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
			v = inflater.inflate(R.layout.item_flea_goods, null);
			vh = new ViewHolder();
			vh.igIcon=(ImageView) v.findViewById(R.id.igIcon);
			vh.vMoney=(TextView) v.findViewById(R.id.vMoney);
			vh.vTime=(TextView) v.findViewById(R.id.vTime);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			// Both width and height take one column's width, which makes the thumbnail square;
			// this is computed only when the cell is created, since recycled cells keep these
			// params.
			ViewGroup.LayoutParams params = vh.igIcon.getLayoutParams();
			int itemSize =Utility.getItemWidth(context, R.dimen.mk_margin_small,R.dimen.mk_margin_small, 2);
			params.width=itemSize;
			params.height=itemSize;
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Converted to pixels on every bind and passed to ShowHttpImageAngle as its last argument.
		int margin = Utility.getPixelSize(context, R.dimen.mk_margin_small);
		MallFleaGoods bean=listBean.get(position);
		iu.ShowHttpImageAngle(vh.igIcon, listBean.get(position).getThumbnailUrl(), margin);
		// The price goes through Utility.formatMoney before it is shown; the name and time are set
		// as given.
		String money=Utility.formatMoney(bean.getPrice());
		vh.vName.setText(bean.getName());
		vh.vMoney.setText(money);
		vh.vTime.setText(bean.getfAddtime());
		return v;
	}

	class ViewHolder {
		ImageView igIcon;
		TextView vMoney;
		TextView vTime;
		TextView vName;
	}
}
