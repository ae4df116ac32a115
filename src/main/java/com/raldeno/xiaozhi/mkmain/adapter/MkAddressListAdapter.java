/*
 * Binds a list of receiver addresses to rows showing name, phone and detail address, with delete,
 * edit and set-default controls. Delete and edit are passed through the ItemOperation callback
 * with the row's position and bean, so the owning screen does that work. Set-default is handled
 * here. The shared list is updated in place to mark only the tapped address as default and the
 * list is redrawn. RECEIVER_SETDEFAULTADDR is then posted with that address's receiver id.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallReceiver;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkSignUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:地址列表
 */
public class MkAddressListAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and as the context of the HTTP task.
	 */
	private Activity activity;
	private ArrayList<MallReceiver> listBean;
	private LayoutInflater inflater;
	private ItemOperation itemOperation;

	public MkAddressListAdapter(Activity activity,
			ArrayList<MallReceiver> listBean, ItemOperation itemOperation) {
		this.activity = activity;
		this.listBean = listBean;
		this.itemOperation = itemOperation;

		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever bound from it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		// Rows are recycled: the holder is built once per inflated view and kept as its tag. Text,
		// icon and listeners are set again on every call, so a reused row never keeps another
		// address's data or handlers.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_address_list, null);
			vh = new ViewHolder();

			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			vh.vPhone = (TextView) convertView.findViewById(R.id.vPhone);
			vh.vAddress = (TextView) convertView.findViewById(R.id.vAddress);
			vh.linDefult = (LinearLayout) convertView
					.findViewById(R.id.linDefult);
			vh.igDefult = (ImageView) convertView.findViewById(R.id.igDefult);
			vh.linEdit = (LinearLayout) convertView.findViewById(R.id.linEdit);
			vh.linDelete = (LinearLayout) convertView
					.findViewById(R.id.linDelete);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final MallReceiver bean = listBean.get(position);
		vh.vName.setText(bean.getName());
		vh.vPhone.setText(bean.getPhone());
		vh.vAddress.setText(bean.getDetailAddress());

		vh.linDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemOperation.deleteItem(position, bean);
			}
		});

		// An isDefault of 1 marks the default address; any other value shows the unselected icon.
		if (bean.getIsDefault() == 1) {
			vh.igDefult.setImageResource(R.mipmap.goods_select);
		} else {
			vh.igDefult.setImageResource(R.mipmap.goods_unselect);
		}

		vh.linDefult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the current default does nothing. Otherwise each entry whose receiver id
				// equals the tapped one gets isDefault 1 and all others get 0; with ids A, B, C
				// and A as default, tapping C leaves A=0, B=0, C=1.
				if (bean.getIsDefault() != 1) {
					for (int i = 0; i < listBean.size(); i++) {
						if (!listBean.get(i).getReceiverId()
								.equals(bean.getReceiverId())) {
							listBean.get(i).setIsDefault(0);
						} else {
							listBean.get(i).setIsDefault(1);
						}
					}
					// The list is redrawn before the request is sent, so the new default shows at
					// once.
					notifyDataSetChanged();

					getHttpSetDefult(bean);
				}
			}
		});

		vh.linEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemOperation.editItem(position, bean);
			}
		});

		return convertView;
	}

	private void getHttpSetDefult(MallReceiver bean) {
		HttpTask httpTask = new HttpTask(activity);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// The server key is receiveId, while the bean field is receiverId.
		map.put("receiveId", bean.getReceiverId());
		httpTask.excutePosetRequest(ServerUrlEnum.RECEIVER_SETDEFAULTADDR, map,
				true, new HttpCallBack() {

					@Override
					public void callSuccess(String result) {

					}

					@Override
					public void callAll() {
					}
				});
	}

	private void getHttpDelete(int position, MallReceiver bean) {

	}

	class ViewHolder {
		TextView vName, vPhone, vAddress;
		LinearLayout linDefult, linEdit, linDelete;
		ImageView igDefult;
	}

	/**
	 * Implemented by the owner of the list to carry out row deletion and editing.
	 */
	public interface ItemOperation {
		public void deleteItem(int position, MallReceiver bean);

		public void editItem(int position, MallReceiver bean);
	}
}
