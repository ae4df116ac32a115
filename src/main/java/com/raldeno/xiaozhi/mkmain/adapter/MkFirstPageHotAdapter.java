/*
 * Binds first-page hot goods to square image cells with a price below. Each cell's side length is
 * derived from the screen width minus six small margins, taking two sevenths of the rest. Images
 * are loaded through MkIgUtility.ShowHttpImageAngle, with the small margin as its last argument.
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
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.util.ArrayList;

/**
 * @Description:首页商品信息
 */
public class MkFirstPageHotAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MallGoods> listBean;
	private LayoutInflater inflater;
	private MkIgUtility iu;

	public MkFirstPageHotAdapter(Context context, ArrayList<MallGoods> listBean) {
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_firstpage_buy, null);
			vh = new ViewHolder();

			vh.igIcon = (ImageView) convertView.findViewById(R.id.igIcon);
			vh.vMoney = (TextView) convertView.findViewById(R.id.vMoney);

			// The size is computed only when a row is inflated, since recycled rows already carry
			// these layout params. Example: with a 1080-pixel screen and a 10-pixel margin, (1080
			// - 60) * 2 / 7 = 291 pixels per side after integer division.
			int margin = Utility.getPixelSize(context,R.dimen.mk_margin_small);
			int size = (WindowSizeUtil.getWidth(context) - 6 * margin) * 2 / 7;

			ViewGroup.LayoutParams param = vh.igIcon.getLayoutParams();
			param.height = size;
			param.width = size;

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		// The same small margin is read again on every bind and passed to ShowHttpImageAngle.
		int margin = Utility.getPixelSize(context,R.dimen.mk_margin_small);
		MallGoods bean = listBean.get(position);
		iu.ShowHttpImageAngle(vh.igIcon, listBean.get(position)
				.getThumbnailUrl(), margin);

		// The price is formatted by Utility.formatMoney before display.
		String money = Utility.formatMoney(bean.getPrice());
		vh.vMoney.setText(money);

		return convertView;
	}

	class ViewHolder {
		ImageView igIcon;
		TextView vMoney;
	}
}
