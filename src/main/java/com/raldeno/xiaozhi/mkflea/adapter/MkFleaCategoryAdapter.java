/*
 * Adapts a list of flea-market categories to grid cells, each showing an icon loaded from the
 * network and a name. A cell's width is set when it is inflated so that four cells fit across, and
 * the view holder lets recycled cells keep their views and their width.
 */
package com.raldeno.xiaozhi.mkflea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

public class MkFleaCategoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private MkIgUtility iu;
	private ArrayList<MallFleaCategory> listBean;

	public MkFleaCategoryAdapter(Context context,
			ArrayList<MallFleaCategory> listBean) {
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
			v = inflater.inflate(R.layout.item_mk_flea_category, null);
			vh = new ViewHolder();
			vh.linAll = (LinearLayout) v.findViewById(R.id.linAll);
			vh.igIcon = (ImageView) v.findViewById(R.id.igIcon);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			// The width is set only when the cell is created; recycled cells keep the layout
			// params already changed here.
			ViewGroup.LayoutParams params = vh.linAll.getLayoutParams();
			// Utility.getItemWidth is asked for the width of one of 4 equal columns, given the
			// small margin dimension twice.
			int itemSize = Utility.getItemWidth(context,
					R.dimen.mk_margin_small, R.dimen.mk_margin_small, 4);
			params.width = itemSize;
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		MallFleaCategory bean = listBean.get(position);
		iu.ShowHttpImage(vh.igIcon, bean.getImgurl());
		vh.vName.setText(bean.getName());
		return v;
	}

	class ViewHolder {
		LinearLayout linAll;// 所有元素
		ImageView igIcon;// 图片
		TextView vName;// 名称
	}
}
