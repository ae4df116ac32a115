package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallCategory;
import com.raldeno.xiaozhi.utility.MkIgUtility;

import java.util.ArrayList;

/**
 * @Description:分类页的子分类
 */
public class MkMarketItemAdapter extends BaseAdapter {
	private ArrayList<MallCategory> listBean;
	private LayoutInflater inflater;
	private MkIgUtility iu;

	public MkMarketItemAdapter(Context context, ArrayList<MallCategory> listBean) {
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
		iu = new MkIgUtility(context);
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
			convertView = inflater.inflate(R.layout.item_mk_category, null);
			vh = new ViewHolder();
			vh.igIcon = (ImageView) convertView.findViewById(R.id.igIcon);
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MallCategory bean = listBean.get(position);
		vh.vName.setText(bean.getName());
		iu.ShowHttpImage(vh.igIcon, bean.getImgurl());
		return convertView;
	}

	class ViewHolder {
		ImageView igIcon;
		TextView vName;
	}
}
