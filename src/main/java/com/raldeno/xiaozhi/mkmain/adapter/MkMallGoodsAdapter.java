/*
 * Binds MallGoods items to rows with a picture, name and formatted price for a two-column grid.
 * The picture is sized square when a row is first inflated, and recycled rows keep that size
 * through their ViewHolder. A null list counts as empty.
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

import java.util.ArrayList;

/**
 * @Description:商城商品（两列，图片为正方形）
 */
public class MkMallGoodsAdapter extends BaseAdapter {
	/**
	 * Kept for the size and pixel lookups done inside getView.
	 */
	private Context context;
	private LayoutInflater inflater;
	private MkIgUtility iu;
	private ArrayList<MallGoods> listBean;

	public MkMallGoodsAdapter(Context context, ArrayList<MallGoods> listBean) {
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
		View v = convertView;
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.item_mk_mall_goods, null);
			vh = new ViewHolder();
			vh.igIcon = (ImageView) v.findViewById(R.id.igIcon);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.vMoney = (TextView) v.findViewById(R.id.vMoney);
			// The size is computed once per inflated row from Utility.getItemWidth with the small
			// margin on both sides and 2 columns; the same value is used for width and height so
			// the picture is square.
			ViewGroup.LayoutParams params = vh.igIcon.getLayoutParams();
			int itemSize = Utility.getItemWidth(context, R.dimen.mk_margin_small, R.dimen.mk_margin_small, 2);
			params.width = itemSize;
			params.height = itemSize;
			// A recycled row already has the square size, so the else branch only needs the
			// holder.
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// The small margin in pixels is passed to ShowHttpImageAngle with the thumbnail URL.
		int margin = Utility.getPixelSize(context, R.dimen.mk_margin_small);
		MallGoods bean = listBean.get(position);
		iu.ShowHttpImageAngle(vh.igIcon, bean.getThumbnailUrl(), margin);
		vh.vName.setText(bean.getName());
		// The price goes through Utility.formatMoney, as on the detail screen.
		vh.vMoney.setText(Utility.formatMoney(bean.getPrice()));
		return v;
	}

	class ViewHolder {
		ImageView igIcon;
		TextView vName;
		TextView vMoney;
	}
}
