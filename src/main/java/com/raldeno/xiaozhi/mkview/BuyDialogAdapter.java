/*
 * Backs a set of stock spec buttons in a buy dialog, using each MallGoodsStock's check flag as the
 * selection state. getView styles each row from its bean's check and edit flags. A click rewrites
 * the check flags across the whole list so that at most one stays set, reports the tapped item
 * through ItemChoice, and then redraws every row.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallGoodsStock;

import java.util.ArrayList;

/**
 * 商品库存（型号）选择，最多选中一项，点击结果通过ItemChoice回调
 */
public class BuyDialogAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MallGoodsStock> listBean;
	private LayoutInflater inflater;
	private ItemChoice itemChoice;

	public BuyDialogAdapter(Activity activity, ArrayList<MallGoodsStock> listBean,
			ItemChoice itemChoice) {
		this.activity = activity;
		this.listBean = listBean;
		this.itemChoice = itemChoice;
		this.inflater = LayoutInflater.from(activity);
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
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.item_mk_dialog_spec, null);
			vh = new ViewHolder();
			vh.vSpec = (TextView) v.findViewById(R.id.vSpec);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		final MallGoodsStock bean = listBean.get(position);
		vh.vSpec.setText(bean.getSpec());
		// A checked item is drawn selected and enabled even when its edit flag is false; an
		// unchecked item is enabled, with the selectable background, only when it is editable.
		if (bean.isCheck()) {
			vh.vSpec.setSelected(true);
			vh.vSpec.setEnabled(true);
			vh.vSpec.setBackgroundResource(R.drawable.buy_dialog_unselect);
			vh.vSpec.setTextColor(activity.getResources().getColor(R.color.mk_white_color));
		} else {
			vh.vSpec.setSelected(false);
			vh.vSpec.setEnabled(bean.isEdit());
			vh.vSpec.setBackgroundResource(bean.isEdit() ? R.drawable.buy_dialog_unselect
					: R.drawable.mk_unselect);
			vh.vSpec.setTextColor(activity.getResources().getColor(R.color.mk_grey_text));
		}

		vh.vSpec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 未选中时选中当前项，已选中时取消选中
				if (!bean.isCheck()) {
					// Setting this flag while clearing all the others keeps the single-selection
					// rule: tapping item 2 of four leaves the flags false, false, true, false.
					for (int i = 0; i < listBean.size(); i++) {
						listBean.get(i).setCheck(i == position);
					}
				} else {
					bean.setCheck(false);
				}
				// The callback fires on both select and deselect; after a deselect the bean's
				// check flag is already false, so the receiver can tell the two cases apart.
				itemChoice.ChoiceItem(position, bean);
				// The other rows' styles depend on their changed flags, so the whole list is
				// redrawn, not just this view.
				notifyDataSetChanged();
			}
		});
		return v;
	}

	class ViewHolder {
		TextView vSpec;
	}

	public interface ItemChoice {
		public void ChoiceItem(int position, MallGoodsStock mallGoodsStock);
	}
}
