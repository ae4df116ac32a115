/*
 * Binds product reviews, one row per MallGoodsReview with avatar, nickname, time, text and spec.
 * Rows are recycled through ViewHolder, and every field is overwritten on each bind, so no value
 * from a previous review remains.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallGoodsReview;
import com.raldeno.xiaozhi.mkview.CircleImageView;
import com.raldeno.xiaozhi.utility.MkIgUtility;

import java.util.ArrayList;

/**
 * @Description:商品评价
 */
public class MkPreciousEvalutionAdapter extends BaseAdapter {
	private ArrayList<MallGoodsReview> listBean;
	private LayoutInflater inflater;
	/**
	 * One image loader built from the constructor's context serves every avatar in the list.
	 */
	private MkIgUtility iu;

	public MkPreciousEvalutionAdapter(Context context, ArrayList<MallGoodsReview> listBean) {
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
		ViewHolder vh;
		// A new row is inflated only when the list offers no view to reuse. Its five views are
		// looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_precious_evalution, null);
			vh = new ViewHolder();
			vh.cigHead = (CircleImageView) convertView.findViewById(R.id.cigHead);
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			vh.vTime = (TextView) convertView.findViewById(R.id.vTime);
			vh.vContent = (TextView) convertView.findViewById(R.id.vContent);
			vh.vSpec = (TextView) convertView.findViewById(R.id.vSpec);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MallGoodsReview bean = listBean.get(position);
		// Passes R.mipmap.defult_person to the loader along with the avatar URL, and sets the
		// image again on every bind of a recycled view.
		iu.ShowHttpImage(vh.cigHead, bean.getAvatar(), R.mipmap.defult_person);
		vh.vName.setText(bean.getNickName());
		vh.vTime.setText(bean.getfAddtime());
		vh.vContent.setText(bean.getContent());
		vh.vSpec.setText(bean.getSpec());
		return convertView;
	}

	class ViewHolder {
		CircleImageView cigHead;
		TextView vName, vTime, vContent, vSpec;
	}
}
