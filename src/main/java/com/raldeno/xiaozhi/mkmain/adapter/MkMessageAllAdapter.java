/*
 * Lists notices with title, time and content, and makes each row start a detail request.
 * getHttpDetail fetches the notice by id and shows it in a dialog whose right button calls
 * getHttpDelete. That call removes the bean from the shared list and redraws the rows. Both
 * requests send clientId and token from MkSignUtility together with the noticeId.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.SMAleartDialog.SMAleartDialogClick;
import com.raldeno.xiaozhi.mkbean.SysNotice;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:订单消息、系统消息。点击一条消息读取详情，详情对话框中可删除
 */
public class MkMessageAllAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SysNotice> listBean;
	private LayoutInflater inflater;

	public MkMessageAllAdapter(Context context, ArrayList<SysNotice> listBean) {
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_message_all, null);
			vh = new ViewHolder();
			vh.vTitle = (TextView) convertView.findViewById(R.id.vTitle);
			vh.vTime = (TextView) convertView.findViewById(R.id.vTime);
			vh.vContent = (TextView) convertView.findViewById(R.id.vContent);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final SysNotice bean = listBean.get(position);
		vh.vTitle.setText(bean.getTitle());
		vh.vTime.setText(bean.getfAddtime());
		vh.vContent.setText(bean.getContent());
		// The listener is set on every bind, so a recycled row always refers to the notice now at
		// its position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHttpDetail(bean);
			}
		});
		return convertView;
	}

	private void getHttpDetail(final SysNotice bean) {
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("noticeId", bean.getNoticeId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.NOTICE_NOTICEDETAIL, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				// The dialog needs an Activity, so the context given to the constructor must be
				// one, or this cast throws ClassCastException.
				SysNotice detail = JsonUtility.fromBean(result, "info", SysNotice.class);
				SMAleartDialog.showSMAleartDialog((Activity) context, detail.getTitle(),
						detail.getContent(), "确定", "删除", new SMAleartDialogClick() {
							@Override
							public void leftClick() {
							}

							@Override
							public void rightClick() {
								// Deletes by the original list bean rather than the freshly parsed
								// detail, so the removal in getHttpDelete can match the entry held
								// in listBean.
								getHttpDelete(bean);
							}
						});
			}

			@Override
			public void callAll() {
			}
		});
	}

	// 删除消息，成功后从列表移除
	private void getHttpDelete(final SysNotice bean) {
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("noticeId", bean.getNoticeId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.NOTICE_DELETENOTICE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				// remove matches by equals on SysNotice. If the bean is no longer in the list
				// nothing is removed, but the toast still shows.
				listBean.remove(bean);
				// Needed so the list view redraws with one row fewer.
				notifyDataSetChanged();
				ToastUtility.showToast(context, "删除成功");
			}

			@Override
			public void callAll() {
			}
		});
	}

	class ViewHolder {
		TextView vTitle, vTime, vContent;
	}
}
