/*
 * Binds the user's score records to rows showing a formatted time, the record's content and the
 * score amount. Each row's score label is built from the record's flag, mapped through
 * MkIngralFlagEnum, followed by the score value. Rows are recycled through a view holder stored as
 * the view's tag.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.SysUserScore;
import com.raldeno.xiaozhi.mksenum.MkIngralFlagEnum;

import java.util.ArrayList;

/**
 * @Description:全部积分列表
 */
public class MkAllIntegralAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SysUserScore> listBean;
	private LayoutInflater inflater;

	public MkAllIntegralAdapter(Context context,
			ArrayList<SysUserScore> listBean) {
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
		ViewHolder vh = null;

		// The holder is created once per inflated row and reused through the view's tag on later
		// binds.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_mk_all_integral, null);
			vh = new ViewHolder();

			vh.vDate = (TextView) convertView.findViewById(R.id.vDate);
			vh.vTime = (TextView) convertView.findViewById(R.id.vTime);
			vh.vOperation = (TextView) convertView
					.findViewById(R.id.vOperation);
			vh.vIntegral = (TextView) convertView.findViewById(R.id.vIntegral);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final SysUserScore bean = listBean.get(position);
		String timeOperation = bean.getFormattedTime();
		// The date text is the bean's already-formatted time string, shown as is.
		vh.vDate.setText(timeOperation);

		vh.vOperation.setText(bean.getContent());

		// The flag is looked up on every bind, and its description is prepended directly to the
		// score with no separator. A score of 20 therefore displays as that description
		// immediately followed by 20.
		MkIngralFlagEnum flagEnum = MkIngralFlagEnum.getFlagEnum(bean
				.getFlag());
		vh.vIntegral.setText(new StringBuffer(flagEnum.getDescription())
				.append(String.valueOf(bean.getScore())).toString());

		return convertView;
	}

	class ViewHolder {
		TextView vDate, vTime, vOperation, vIntegral;
	}
}
