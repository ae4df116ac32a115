/*
 * Shows the left-hand list of top-level categories as plain name rows and highlights the row whose
 * MallCategory is flagged as checked. setItemSelect rewrites those flags across the whole list,
 * and getView reads them each time a row is drawn. The flag on the beans is the only selection
 * state.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallCategory;

import java.util.ArrayList;

/**
 * @Description:分类页左侧的一级分类，选中项高亮
 */
public class MkMarketClassAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MallCategory> listBean;
	private LayoutInflater inflater;

	public MkMarketClassAdapter(Context context, ArrayList<MallCategory> listBean) {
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

	/**
	 * 只选中position这一项
	 */
	public void setItemSelect(int position) {
		// Clears every other flag in the same pass, so at most one item is checked. With 4 items
		// and position 2, only item 2 ends true, and a position outside 0..3 leaves all false.
		// Rows show the change only when getView runs again.
		for (int i = 0; i < listBean.size(); i++) {
			listBean.get(i).setCheck(i == position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_text, null);
			vh = new ViewHolder();
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MallCategory bean = listBean.get(position);
		vh.vName.setText(bean.getName());
		// Both branches set the background and the text color, so a recycled row never keeps the
		// previous item's highlight.
		if (bean.isCheck()) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.mk_white_color));
			vh.vName.setTextColor(context.getResources().getColor(R.color.mk_title_back));
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			vh.vName.setTextColor(context.getResources().getColor(R.color.mk_grey_text));
		}
		return convertView;
	}

	class ViewHolder {
		TextView vName;
	}
}
