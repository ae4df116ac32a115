/*
 * Lists colleges or majors by name, one SysSchoolProfess per row, in the shared single-text row
 * layout.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;

import java.util.ArrayList;

/**
 * @Description:学院、专业列表
 */
public class MkSchoolInfoAdapter extends BaseAdapter {
	private ArrayList<SysSchoolProfess> listBean;
	private LayoutInflater inflater;

	public MkSchoolInfoAdapter(Context context, ArrayList<SysSchoolProfess> listBean) {
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
			// Inflated with a null parent, so the layout parameters on the XML root are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.item_mk_text, null);
			vh = new ViewHolder();
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Positions come from the list view and stay below getCount, so get is called only for
		// existing items.
		vh.vName.setText(listBean.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView vName;
	}
}
