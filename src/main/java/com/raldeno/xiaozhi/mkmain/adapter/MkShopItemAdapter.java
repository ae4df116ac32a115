/*
 * Binds a list of MallCart entries to shopping-cart rows, each showing a check box, image, name,
 * spec, price and count. Row controls change the MallCart objects in the shared list directly and
 * then report through ShopItemCallBack, so the owner can recompute: CartChangeCheck after a check
 * box flips, CartChangeCount after a count change or a removal. A row in edit mode shows minus,
 * plus and delete controls with the bare count; otherwise those controls are hidden and the count
 * reads ×n. Deleting asks for confirmation, removes the entry locally, then posts its cart id to
 * the server.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.SMAleartDialog.SMAleartDialogClick;
import com.raldeno.xiaozhi.mkbean.MallCart;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class MkShopItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference from the constructor, so this adapter and its owner work on one list and
	 * see each other's changes.
	 */
	private ArrayList<MallCart> listBean;
	private  ShopItemCallBack callBack;
	/**
	 * Both methods carry no data, so the owner must read the shared list again to learn what
	 * changed.
	 */
	public interface ShopItemCallBack{
		void CartChangeCheck();
		void CartChangeCount();
	}
	public MkShopItemAdapter(Context context,ArrayList<MallCart> listBeanShopItem,ShopItemCallBack callBack) {
		this.context = context;
		this.listBean = listBeanShopItem;
		this.callBack = callBack;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list behaves as an empty one.
		return listBean!=null?listBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listBean!=null?listBean.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		if(v == null){
			v = inflater.inflate(R.layout.item_mk_car_adapter, null);
			vh = new ViewHolder();
			vh.cbGoods = (CheckBox) v.findViewById(R.id.cbGoods);
			vh.igGoods = (ImageView) v.findViewById(R.id.igGoods);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.igDelete = (ImageView) v.findViewById(R.id.igDelete);
			vh.vSpec = (TextView) v.findViewById(R.id.vSpec);
			vh.btnMinus = (Button) v.findViewById(R.id.btnMinus);
			vh.vCount = (TextView) v.findViewById(R.id.vCount);
			vh.btnAdd = (Button) v.findViewById(R.id.btnAdd);
			vh.vMoney = (TextView) v.findViewById(R.id.vMoney);
			vh.vExtra = (TextView) v.findViewById(R.id.vExtra);
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}
		final MallCart bean = listBean.get(position);
		MkIgUtility iu = new MkIgUtility(context);
		iu.ShowHttpImage(vh.igGoods, bean.getThumbnailUrl());
		
		// a recycled view still carries the listener of its previous position
		vh.cbGoods.setOnCheckedChangeListener(null);
		vh.cbGoods.setChecked(bean.isCheck());
		vh.cbGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes through the list by position, which names the same entry as bean for this
				// bind; notifyDataSetChanged then rebinds the visible rows.
				listBean.get(position).setCheck(isChecked);
				notifyDataSetChanged();
				callBack.CartChangeCheck();
			}
		});
		// Captured as final so the button listeners can update this row's count text without a
		// rebind.
		final TextView vCount = vh.vCount;
		boolean isEdit= bean.isEdit();
		if(isEdit){
			vh.btnMinus.setVisibility(View.VISIBLE);
			vh.btnAdd.setVisibility(View.VISIBLE);
			vh.igDelete.setVisibility(View.VISIBLE);
			vCount.setText(String.valueOf(bean.getCount()));
			vh.vExtra.setVisibility(View.VISIBLE);
		}else{
			vh.btnMinus.setVisibility(View.INVISIBLE);
			vh.btnAdd.setVisibility(View.INVISIBLE);
			vh.igDelete.setVisibility(View.INVISIBLE);
			vh.vExtra.setVisibility(View.GONE);
			// Outside edit mode a count of 3 is shown as ×3, while the buttons keep their space as
			// INVISIBLE and vExtra is removed as GONE.
			vCount.setText(new StringBuffer("×").append(bean.getCount()));
		}
		vh.vMoney.setText(String.valueOf(bean.getPrice()));
		vh.vName.setText(bean.getGoodsName());
		vh.vSpec.setText(bean.getSpec());
		
		vh.igDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialg(bean,position);
			}
		});
		vh.btnMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never goes below 1 through this button; at 1 a toast is shown and the
				// count stays, yet the text is refreshed and CartChangeCount is still called.
				int count = bean.getCount();
				if (count <= 1) {
					ToastUtility.showToast(context, "亲~不能再减了");
				} else {
					bean.setCount(--count);
				}
				vCount.setText(String.valueOf(bean.getCount()));
				callBack.CartChangeCount();
			}
		});
		vh.btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Increments only while the count is below both 99 and the stock: with stock 5 and
				// count 5 the stock toast shows, with stock 200 and count 99 the limit toast
				// shows, and neither case changes the count or calls back.
				int count = bean.getCount();
				if (count < 99) {
					if (count < bean.getStock()) {
						bean.setCount(++count);
						vCount.setText(String.valueOf(bean.getCount()));
						callBack.CartChangeCount();
					} else {
						ToastUtility.showToast(context, "已经是库存最大数量了");
					}
				} else {
					ToastUtility.showToast(context, "亲~已经加到最大");
				}
				
			}
		});
		return v;
	}

	/**
	 * The context is cast to MkTabMainActivity, so the adapter must be built with that activity as
	 * its context or this cast throws.
	 */
	private void showDeleteDialg(final MallCart bean, final int position) {
		SMAleartDialog.showSMAleartDialog((MkTabMainActivity) context, "删除商品", "您确实要将此商品从购物车移除吗？", "确定", "取消", new SMAleartDialogClick() {
			@Override
			public void rightClick() {
			}
			@Override
			public void leftClick() {
				// Removes by the position captured at bind time and updates the owner before the
				// request is sent, so the row is gone locally whatever the server answers.
				listBean.remove(position);
				callBack.CartChangeCount();
				getHttpDeleteGoods(bean.getCartId());
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Posts client id, cart id and token to the cart delete endpoint; on success a toast shows and
	 * CartChangeCount runs again, after the call already made at removal.
	 */
	protected void getHttpDeleteGoods(String cartId) {
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientBean().getUcode());
		map.put("cartId", cartId);
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.SHOPCART_DELETEGOODS, map, false, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "删除成功");
				callBack.CartChangeCount();
			}

			@Override
			public void callAll() {
			}
		});
	}

	private Button btnSettle;
	private TextView vMoney;
	private Button btnEdit;
	public void setViewGet(Button btnSettle, TextView vMoney, Button btnEdit) {
		this.btnSettle = btnSettle;
		this.vMoney = vMoney;
		this.btnEdit = btnEdit;
	}
	
	/**
	 * Holds the child views looked up once at inflation and is stored as the row's tag for reuse.
	 */
	class ViewHolder{
		CheckBox cbGoods;
		ImageView igGoods;
		TextView vName;
		ImageView igDelete;
		TextView vSpec;
		Button btnMinus;
		TextView vCount;
		Button btnAdd; 
		TextView vMoney;  
		TextView vExtra;
	}
}
