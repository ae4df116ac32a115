/*
 * Renders one tab of the order list from a shared OrderListBean, showing per order the shop,
 * status, goods grid, totals line and up to two action buttons. setButtons picks labels and click
 * targets from the order and review state. Confirmed actions go through showConfirm to
 * getHttpOrderAction, which either drops a deleted order or refreshes that one order through
 * getHttpDetail. Detail and evaluation pages get their data through MkIntentEnum constants, which
 * are process-wide singletons, so the receiving page reads whatever was set last.
 */
package com.raldeno.xiaozhi.mkmain.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.OrderListBean;
import com.raldeno.xiaozhi.mkinterface.MkAdapterItemClick;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderEvalutionActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderSourceActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPayChoiceActivity;
import com.raldeno.xiaozhi.mksenum.MkIntentEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderReviewEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderStateEnum;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * @Description:订单列表（一个状态页）。按订单状态显示操作按钮：
 * 待付款 取消/付款，已发货 确认收货，已完成 评价(未评价时)/删除，已取消 删除；点击订单进入详情
 */
public class MkOrderListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The list in here is edited in place on delete and refresh, and the same object is handed to
	 * the detail page through ORDER_SOURCE.
	 */
	private OrderListBean beanNow;
	private LayoutInflater inflater;

	public MkOrderListAdapter(Activity activity, OrderListBean beanNow) {
		this.activity = activity;
		this.beanNow = beanNow;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return beanNow.getListBean() != null ? beanNow.getListBean().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beanNow.getListBean() != null ? beanNow.getListBean().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mk_order_list, null);
			vh = new ViewHolder();
			vh.vCompany = (TextView) convertView.findViewById(R.id.vCompany);
			vh.vState = (TextView) convertView.findViewById(R.id.vState);
			vh.unGoods = (UnSlideGridView) convertView.findViewById(R.id.unGoods);
			vh.vAll = (TextView) convertView.findViewById(R.id.vAll);
			vh.btnLeft = (Button) convertView.findViewById(R.id.btnLeft);
			vh.btnRight = (Button) convertView.findViewById(R.id.btnRight);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MallOrder bean = beanNow.getListBean().get(position);
		vh.vCompany.setText(bean.getShopName());
		vh.vState.setText(bean.getOrderStatusName());
		// A new MkOrderItemAdapter is built on each bind, so the grid always shows the goods of
		// the order at this position. Tapping a goods line opens the same detail page as tapping
		// the row.
		vh.unGoods.setAdapter(new MkOrderItemAdapter(activity, bean.getGoodsList(),
				new MkAdapterItemClick() {
					@Override
					public void ItemViewClick(Object view) {
					}

					@Override
					public void ItemReplyClick(Object view) {
						openSource(bean);
					}

					@Override
					public void deleteClick(Object view) {
					}
				}));
		// 例如 "共3件商品 合计：￥30.00（含运费：￥5.00）"
		vh.vAll.setText(new StringBuffer("共").append(bean.getProductTotalQuantity())
				.append("件商品 合计：").append(Utility.formatMoney(bean.getTotalAmount()))
				.append("（含运费：").append(Utility.formatMoney(bean.getPostFee())).append("）"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSource(bean);
			}
		});
		setButtons(vh, bean);
		return convertView;
	}

	private void setButtons(ViewHolder vh, final MallOrder bean) {
		final MkOrderStateEnum orderEnum = MkOrderStateEnum.getOrderState(bean.getOrderStatus());
		final MkOrderReviewEnum reviewEnum = MkOrderReviewEnum.getReviewState(bean.getReviewStatus());
		// Restore the default look first: left button hidden, right button shown, enabled and red.
		// Rows are recycled, so without this a SEND row's disabled button or a FINISH row's
		// evaluate button would carry over to the next order bound to the view.
		vh.btnLeft.setVisibility(View.GONE);
		vh.btnRight.setVisibility(View.VISIBLE);
		vh.btnRight.setEnabled(true);
		vh.btnRight.setBackgroundResource(R.drawable.btn_red_select);
		switch (orderEnum) {
		case PAY:
			vh.btnLeft.setVisibility(View.VISIBLE);
			vh.btnLeft.setText("取消订单");
			vh.btnLeft.setBackgroundResource(R.drawable.btn_red_select);
			vh.btnRight.setText("立即付款");
			break;
		case SEND:
			vh.btnRight.setText("确认收货");
			// In SEND the receipt button is shown but disabled with the unselect background, so
			// only ISSEND orders can confirm receipt.
			vh.btnRight.setEnabled(false);
			vh.btnRight.setBackgroundResource(R.drawable.mk_unselect);
			break;
		case ISSEND:
			vh.btnRight.setText("确认收货");
			vh.btnRight.setBackgroundResource(R.drawable.mk_insert_btn);
			break;
		case FINISH:
			// The evaluate button appears only while the review state is REVIEW_NOT. A reviewed
			// finished order shows just the delete button.
			if (reviewEnum == MkOrderReviewEnum.REVIEW_NOT) {
				vh.btnLeft.setVisibility(View.VISIBLE);
				vh.btnLeft.setText("评价商品");
				vh.btnLeft.setBackgroundResource(R.drawable.mk_insert_btn);
			}
			vh.btnRight.setText("删除订单");
			break;
		case CANCEL:
			vh.btnRight.setText("删除订单");
			break;
		default:
			// Any state not listed above shows no action buttons at all.
			vh.btnRight.setVisibility(View.GONE);
			break;
		}
		// The left listener is attached in every state but can be reached only where the button is
		// visible. PAY cancels, and the only other visible case, FINISH without a review, opens
		// evaluation.
		vh.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderEnum == MkOrderStateEnum.PAY) {
					showConfirm("取消订单", "您确实要取消此订单吗？", ServerUrlEnum.ORDER_CANCELORDER, bean);
				} else {
					// 评价页通过共享的MkIntentEnum取得订单和本适配器
					MkIntentEnum.ORDER_EVALUTION.setAdditional(bean);
					// startActivityForResult uses ORDER_EVALUTION's code, so the hosting activity
					// can match the returning page by it.
					MkIntentEnum.ORDER_EVALUTION.setAdditional2(MkOrderListAdapter.this);
					Intent intent = new Intent();
					intent.putExtra("sourceGet", MkIntentEnum.ORDER_EVALUTION);
					intent.setClass(activity, MkOrderEvalutionActivity.class);
					activity.startActivityForResult(intent, MkIntentEnum.ORDER_EVALUTION.getCode());
				}
			}
		});
		vh.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (orderEnum) {
				case PAY:
					Intent intent = new Intent();
					intent.setClass(activity, MkPayChoiceActivity.class);
					// Passes the order itself as an extra, so MallOrder must be Serializable or
					// Parcelable for this call to compile.
					intent.putExtra("payChoice", bean);
					activity.startActivity(intent);
					break;
				case ISSEND:
					showConfirm("确认收货", "您确实要确认收货吗？", ServerUrlEnum.ORDER_CONFIRMORDER, bean);
					break;
				// Default covers FINISH and CANCEL. SEND never reaches here because its button is
				// disabled, and other states hide the button.
				default:
					showConfirm("删除订单", "您确实要删除此订单吗？", ServerUrlEnum.ORDER_DELETEORDER, bean);
					break;
				}
			}
		});
	}

	/**
	 * Puts the order id and the whole list bean on ORDER_SOURCE before starting the detail page.
	 * The intent carries only the enum constant, so the data travels in its fields.
	 */
	private void openSource(MallOrder bean) {
		MkIntentEnum.ORDER_SOURCE.setAdditional(bean.getOrderId());
		MkIntentEnum.ORDER_SOURCE.setAdditional2(beanNow);
		Intent intent = new Intent();
		intent.putExtra("sourceGet", MkIntentEnum.ORDER_SOURCE);
		intent.setClass(activity, MkOrderSourceActivity.class);
		activity.startActivity(intent);
	}

	private void showConfirm(String title, String message, final ServerUrlEnum urlEnum,
			final MallOrder bean) {
		// Here the left button, 确定, runs the action, and the right one, 取消, closes the dialog
		// without a request.
		SMAleartDialog.showSMAleartDialog(activity, title, message, "确定", "取消",
				new SMAleartDialog.SMAleartDialogClick() {
					@Override
					public void leftClick() {
						getHttpOrderAction(urlEnum, bean);
					}

					@Override
					public void rightClick() {
					}
				});
	}

	/**
	 * 取消、确认收货、删除订单。删除后从列表移除，其它操作后重新读取这个订单
	 */
	private void getHttpOrderAction(final ServerUrlEnum urlEnum, final MallOrder bean) {
		HttpTask httpTask = new HttpTask(activity);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("orderId", bean.getOrderId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(urlEnum, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				// A delete drops the order locally with no further request. Cancel and confirm
				// instead refetch the order so its new status and buttons show.
				if (urlEnum == ServerUrlEnum.ORDER_DELETEORDER) {
					beanNow.getListBean().remove(bean);
					notifyDataSetChanged();
				} else {
					getHttpDetail(bean);
				}
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void getHttpDetail(final MallOrder bean) {
		HttpTask httpTask = new HttpTask(activity);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Unlike the action requests, this one sends no clientId, only orderId and token.
		map.put("orderId", bean.getOrderId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_GETDETAIL, map, false, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				MallOrder resultBean = JsonUtility.fromBean(result, "info", MallOrder.class);
				// Looks the order up again by indexOf, since the list may have changed while the
				// request ran. If it is gone, the result is discarded.
				int index = beanNow.getListBean().indexOf(bean);
				if (index >= 0) {
					beanNow.getListBean().set(index, resultBean);
					notifyDataSetChanged();
				}
			}

			@Override
			public void callAll() {
			}
		});
	}

	class ViewHolder {
		TextView vCompany, vState, vAll;
		UnSlideGridView unGoods;
		Button btnLeft, btnRight;
	}
}
