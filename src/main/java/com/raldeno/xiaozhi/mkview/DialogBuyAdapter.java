/*
 * A list adapter that shows each DialogModle as one spec label, styled from its checked and
 * editable flags. A tap on an unchecked label checks that item and unchecks every other item in
 * the shared list. A tap on a checked label unchecks it. In both cases the adapter then reports
 * the position and item through ItemChoice and redraws all rows.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.DialogModle;

import java.util.ArrayList;

public class DialogBuyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself is kept, so the check flags changed by clicks are visible to the
	 * caller without a copy.
	 */
	private ArrayList<DialogModle> listBean;
	private LayoutInflater inflater;
	// 回调函数
	private ItemChoice itemChoice;

	public DialogBuyAdapter(Context context, ArrayList<DialogModle> listBean,
			ItemChoice itemChoice) {
		super();
		this.context = context;
		this.listBean = listBean;
		this.itemChoice = itemChoice;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View v, ViewGroup parent) {

		// Holder caching keeps findViewById to once per inflated row; recycled rows reuse it
		// through the view tag.
		final ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.item_mk_dialog_spec, null);

			vh = new ViewHolder();
			vh.vSpec = (TextView) v.findViewById(R.id.vSpec);
			v.setTag(vh);

		} else {
			vh = (ViewHolder) v.getTag();
		}

		final DialogModle bean = listBean.get(position);

		// Rows are recycled, so selected state, background, text colour and enabled state are set
		// on every branch.
		vh.vSpec.setText(bean.getSpec());
		// 是否选中
		if (bean.isCheck()) {
			vh.vSpec.setSelected(true);
			vh.vSpec.setBackgroundResource(R.drawable.buy_dialog_unselect);
			vh.vSpec.setTextColor(context.getResources().getColor(
					R.color.mk_white_color));
			vh.vSpec.setEnabled(true);
		} else {
			vh.vSpec.setSelected(false);
			if (bean.isEdit()) {
				vh.vSpec.setBackgroundResource(R.drawable.buy_dialog_unselect);
				vh.vSpec.setTextColor(context.getResources().getColor(
						R.color.mk_grey_text));
				vh.vSpec.setEnabled(true);
			} else {
				// A disabled view does not deliver clicks, so items that are neither checked nor
				// editable cannot be selected from this row.
				vh.vSpec.setBackgroundResource(R.drawable.mk_unselect);
				vh.vSpec.setTextColor(context.getResources().getColor(
						R.color.mk_grey_text));
				vh.vSpec.setEnabled(false);
			}
		}

		vh.vSpec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 未选中时选中当前项，已选中时取消选中
				if (!bean.isCheck()) {
					// For example, tapping position 2 of four items leaves items 0, 1 and 3
					// unchecked and item 2 checked.
					for (int i = 0; i < listBean.size(); i++) {
						if (i != position) {
							listBean.get(i).setCheck(false);
						} else {
							listBean.get(i).setCheck(true);
						}
					}
				} else {
					bean.setCheck(false);
				}

				// The callback runs after the flags change, so bean.isCheck() tells the receiver
				// whether this tap selected or deselected the item.
				itemChoice.ChoiceItem(position, bean);
				// Redraws every row so the rows whose flags were just cleared lose their selected
				// style.
				notifyDataSetChanged();
			}
		});

		return v;
	}

	class ViewHolder {
		TextView vSpec;
	}

	public interface ItemChoice {
		public void ChoiceItem(int position, DialogModle bean);
	}

}
