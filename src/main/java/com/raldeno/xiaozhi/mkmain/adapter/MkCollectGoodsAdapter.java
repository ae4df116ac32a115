/*
 * Binds collected goods to rows with an image, name, formatted price and a checkbox used for
 * selecting items. Both the checkbox's visibility and its checked state come from each bean, so
 * the owning screen switches selection mode or selection by changing the beans and redrawing. Each
 * checkbox change writes back to the bean and calls ItemCallBack.ChangeCheck so the owner can
 * react to the new selection.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallGoodsStore;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

/**
 * @Description:收藏的商品
 */
public class MkCollectGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MallGoodsStore> listBean;
	private LayoutInflater inflater;
	private ItemCallBack itemCallBack;

	public MkCollectGoodsAdapter(Context context,
			ArrayList<MallGoodsStore> listBean, ItemCallBack itemCallBack) {
		this.context = context;
		this.listBean = listBean;
		this.itemCallBack = itemCallBack;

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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_collect_goods, null);
			vh = new ViewHolder();

			vh.relAll = (RelativeLayout) convertView.findViewById(R.id.relAll);
			vh.igIcon = (ImageView) convertView.findViewById(R.id.igIcon);
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			vh.vMoney = (TextView) convertView.findViewById(R.id.vMoney);
			vh.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final MallGoodsStore bean = listBean.get(position);
		// A new image helper is created for each row bind, then loads the goods image into the
		// row's icon.
		MkIgUtility iu = new MkIgUtility(context);
		iu.ShowHttpImage(vh.igIcon, bean.getGoodsImg());

		vh.vName.setText(bean.getGoodsName());

		String moneyAll = Utility.formatMoney(bean.getGoodsPrice());
		vh.vMoney.setText(moneyAll);

		// isShow controls visibility only; the checked state is restored below in either case.
		if (bean.isShow()) {
			vh.cbCheck.setVisibility(View.VISIBLE);
		} else {
			vh.cbCheck.setVisibility(View.GONE);
		}
		// Clearing the listener first matters on recycled rows. Otherwise setChecked would fire
		// the previous bean's listener, changing that bean's check state and calling ChangeCheck.
		vh.cbCheck.setOnCheckedChangeListener(null);
		vh.cbCheck.setChecked(bean.isCheck());
		vh.cbCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The bean, not the view, holds the selection, so it survives scrolling
						// and view recycling.
						bean.setCheck(isChecked);
						itemCallBack.ChangeCheck();
					}
				});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout relAll;
		ImageView igIcon;
		TextView vName, vMoney;
		CheckBox cbCheck;
	}

	/**
	 * Implemented by the owner to respond whenever any row's check state changes.
	 */
	public interface ItemCallBack {
		public void ChangeCheck();
	}
}
