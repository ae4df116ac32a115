/*
 * Shows prize-winning records, one row per UserTurnplateRecord, with the prize name beside the
 * time the bean has already formatted.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.UserTurnplateRecord;

import java.util.ArrayList;

/**
 * @Description:中奖记录
 */
public class MkWinRecordAdapter extends BaseAdapter {
	private ArrayList<UserTurnplateRecord> listBean;
	private LayoutInflater inflater;

	public MkWinRecordAdapter(Context context, ArrayList<UserTurnplateRecord> listBean) {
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

	/**
	 * Ids are just positions, so they change when records are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Uses its own two-field layout. Both views are looked up once and kept in the
			// ViewHolder tag for reuse.
			convertView = inflater.inflate(R.layout.item_mk_win_record, null);
			vh = new ViewHolder();
			vh.vOperation = (TextView) convertView.findViewById(R.id.vOperation);
			vh.vDate = (TextView) convertView.findViewById(R.id.vDate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row shows only the current record.
		UserTurnplateRecord bean = listBean.get(position);
		vh.vOperation.setText(bean.getPrizeName());
		vh.vDate.setText(bean.getFormattedTime());
		return convertView;
	}

	class ViewHolder {
		TextView vOperation, vDate;
	}
}
