/*
 * Binds news headlines to rows showing the title, the time text and a logo image loaded from its
 * URL. A single MkIgUtility is created with the adapter and reused for each row's image. Rows are
 * recycled through a view holder stored as the view's tag.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.SysNews;
import com.raldeno.xiaozhi.utility.MkIgUtility;

import java.util.ArrayList;

/**
 * @Description:头条消息
 */
public class MkHeadNewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SysNews> listBean;
	private LayoutInflater inflater;
	private MkIgUtility iu;

	public MkHeadNewsAdapter(Context context, ArrayList<SysNews> listBean) {
		this.context = context;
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
		ViewHolder vh = null;

		// Views are looked up once per inflated row; recycled rows reuse the stored holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_head_news, null);
			vh = new ViewHolder();

			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			vh.vTime = (TextView) convertView.findViewById(R.id.vTime);
			vh.igNews = (ImageView) convertView.findViewById(R.id.igNews);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SysNews bean = listBean.get(position);
		vh.vName.setText(bean.getTitle());
		// The time is shown exactly as the bean supplies it, with no formatting here.
		vh.vTime.setText(bean.getfAddtime());

		// Each bind requests the image again, so a recycled row is given this row's logo.
		iu.ShowHttpImage(vh.igNews, bean.getLogoUrl());

		return convertView;
	}

	class ViewHolder {
		TextView vName, vTime;
		ImageView igNews;
	}
}
