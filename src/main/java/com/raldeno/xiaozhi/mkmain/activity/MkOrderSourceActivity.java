/*
 * Shows the detail screen for one mall order. The intent supplies an order id and an optional list
 * bean, the screen fetches the order from the server, and it fills the views and two action
 * buttons from the reply. Detail, cancel and confirm replies all pass through refeshViewData,
 * which redraws the screen, keeps the order in orderSource and swaps it into the list bean so the
 * order list shows the change. Button handlers act on orderSource, so they work only after a
 * detail reply has arrived. Cancel and delete close the screen, and delete also trims and
 * refetches the list tab; setOtherNotRefresh marks the other tabs of the order list screen for
 * reload.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.hxim.activity.ChatActivity;
import com.raldeno.xiaozhi.mkbean.HxChatbean;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.MallOrderItem;
import com.raldeno.xiaozhi.mkbean.OrderListBean;
import com.raldeno.xiaozhi.mkbean.OrderListInfoBean;
import com.raldeno.xiaozhi.mkinterface.MkAdapterItemClick;
import com.raldeno.xiaozhi.mkmain.adapter.MkOrderItemAdapter;
import com.raldeno.xiaozhi.mksenum.MkIntentEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderRefundEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderReviewEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderStateEnum;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.ItemRemove;
import com.raldeno.xiaozhi.utility.ItemRemoveUtility;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkOrderSourceActivity extends
		BaseActivity {
	/**
	 * Intent extra key under which an MkIntentEnum carries the order id (getAdditional) and the
	 * optional OrderListBean (getAdditional2); onNewIntent reads the same key.
	 */
	public static final String SOURCE_GET = "sourceGet";
	private TextView vName;
	private TextView vPhone;
	private TextView vAddress;
	private TextView vCompany;
	private TextView vState;
	private UnSlideGridView unGoods;
	private TextView vType;
	private TextView vAll;
	private TextView vTotal;
	private TextView vExpress;
	private TextView vTrans;
	private TextView vLogistic;
	private TextView vCode;
	private TextView vMessage;
	private LinearLayout btnTalk;
	private Button btnPhone;
	private TextView vNumber;
	private TextView vCreat;
	private TextView vPay;
	/** 左边 按钮*/
	private LinearLayout linLeft;
	/** 右边 按钮*/
	private LinearLayout linRight;
	/**申请退款 文字 */
	private TextView vRefund;
	private TextView vLeft;
	private TextView vRight;
	private MkOrderItemAdapter itemAdapter;
	private ImageView igLeft;
	private ImageView igRight;
	/**
	 * Last order returned by the detail request, assigned in refeshViewData; it stays null until
	 * that first reply, and the click handlers and onActivityResult read their order id from it.
	 */
	private MallOrder orderSource;
	private TextView vEnd;
	/**派送信息 */
	private LinearLayout linSend;
	private TextView vSendName;
	private TextView vSendPhone;
	/**
	 * List tab state the order was opened from; null when the intent gave no second value, in
	 * which case every list update below is skipped.
	 */
	private OrderListBean beanSource;
	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_order_source);
		// initView must run first so the view fields are set before any request callback writes to
		// them.
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		vName = (TextView) findViewById(R.id.vName);
		vPhone = (TextView) findViewById(R.id.vPhone);
		vAddress = (TextView) findViewById(R.id.vAddress);
		
		vCompany = (TextView) findViewById(R.id.vCompany);
		vState = (TextView) findViewById(R.id.vState);
		unGoods = (UnSlideGridView) findViewById(R.id.unGoods);
		
		
		vType = (TextView) findViewById(R.id.vType);
		
		vAll = (TextView) findViewById(R.id.vAll);
		vTotal = (TextView) findViewById(R.id.vTotal);
		vExpress = (TextView) findViewById(R.id.vExpress);
		
		
		vTrans = (TextView) findViewById(R.id.vTrans);
		vLogistic = (TextView) findViewById(R.id.vLogistic);
		vCode = (TextView) findViewById(R.id.vCode);
		vMessage = (TextView) findViewById(R.id.vMessage);
		
		
		btnTalk = (LinearLayout) findViewById(R.id.linTalk);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		
		
		vNumber = (TextView) findViewById(R.id.vNumber);
		vCreat = (TextView) findViewById(R.id.vCreat);
		vPay = (TextView) findViewById(R.id.vPay);
		
		linLeft = (LinearLayout) findViewById(R.id.linLeft);
		linRight = (LinearLayout) findViewById(R.id.LinRight);
		
		vRefund = (TextView) findViewById(R.id.vRefund);
		
		vLeft= (TextView) findViewById(R.id.vLeft);
		vRight = (TextView) findViewById(R.id.vRight);
		
		igLeft = (ImageView) findViewById(R.id.igLeft);
		igRight = (ImageView) findViewById(R.id.igRight);
		
		vEnd = (TextView) findViewById(R.id.vEnd);
		linSend = (LinearLayout) findViewById(R.id.linSend);
		
		vSendName= (TextView) findViewById(R.id.vSendName);
		vSendPhone= (TextView) findViewById(R.id.vSendPhone);
	}

	private void initInstance() {
		Bundle bundle = getIntent().getExtras();
		// Without extras orderId stays null and the detail request is still sent with that null
		// id.
		if (bundle != null) {
			// The order id and list bean travel on the enum constant itself, which the sender
			// fills with setAdditional and setAdditional2 before starting this screen.
			MkIntentEnum intentEnum = (MkIntentEnum) bundle.get(SOURCE_GET);
			orderId = (String) intentEnum.getAdditional();
			beanSource =(OrderListBean) intentEnum.getAdditional2();
		}
		getHttpGetDetail(orderId);
		setTitleText("订单详情");
	}

	private void initListener() {
		
	}
	
	
	/**
	 * Rebinds every view from orderGet and installs fresh click listeners, so each call replaces
	 * the previous handlers; the button handlers capture the state enum and review state computed
	 * here, but act on orderSource, which refeshViewData assigns right after this returns.
	 */
	public void setNowData(final MallOrder orderGet){
		// Both buttons are re-enabled first because setNowButtonState disables the right one for
		// SEND; without this reset a later state would inherit the disabled button.
		linLeft.setEnabled(true);
		linRight.setEnabled(true);
		vName.setText(new StringBuffer(orderGet.getName()));
		vPhone.setText(new StringBuffer(orderGet.getPhone()));
		vAddress.setText(new StringBuffer(orderGet.getAddress()));
		
		
		vCompany.setText(orderGet.getShopName());
		vState.setText(orderGet.getOrderStatusName());
		
		// The adapter is rebuilt on every redraw; of its three callbacks only the reply click does
		// anything, opening the goods detail screen with that item's goodsId.
		itemAdapter = new MkOrderItemAdapter(activity,
				orderGet.getGoodsList(),new MkAdapterItemClick() {
					
					@Override
					public void deleteClick(Object object) {
						
					}
					
					@Override
					public void ItemViewClick(Object objct) {
						
					}
					
					@Override
					public void ItemReplyClick(Object objct) {
						MallOrderItem bean=(MallOrderItem) objct;
						Intent intent = new Intent();
						intent.putExtra("goodsId", bean.getGoodsId());
						intent.setClass(context,
								MkPreciousDetailActivity.class);
						startActivity(intent);
					}
				});
		unGoods.setAdapter(itemAdapter);
		vType.setText(orderGet.getPaymentTypeName());
		
		vAll.setText(new StringBuffer("共").append(orderGet.getProductTotalQuantity())
				.append("件商品"));
		
		String moneyAll=Utility.formatMoney(orderGet.getTotalAmount());
		vTotal.setText(moneyAll);
		
		vLogistic.setText(new StringBuffer("物流公司：").append(orderGet.getPostType()));
		if(!isNullText(orderGet.getPostSn())){
			vCode.setText(new StringBuffer("运单编号：").append(orderGet.getPostSn()));
		}else{
			vCode.setText("运单编号：暂时没有物流运单编号");
		}
		
		String moneyExpress=Utility.formatMoney(orderGet.getPostFee());
		// Free shipping is shown only when the formatted fee text equals the zero string exactly;
		// any other formatted value is shown as included postage.
		if("￥0.00".equals(moneyExpress)){
			vExpress.setText("（免运费）");
		}else{
			vExpress.setText(new StringBuffer("含邮费：").append(moneyExpress));
		}
		
		if(!isNullText(orderGet.getMemo())){
			vMessage.setText(new StringBuffer("给卖家留言：").append(orderGet.getMemo()));
		}else{
			vMessage.setText(new StringBuffer("给卖家留言：").toString());
		}
		
		vNumber.setText(new StringBuffer("订单编号：").append(orderGet.getOrderSn()));
		vCreat.setText(new StringBuffer("创建时间：").append(orderGet.getFormattedAddTime()));
		// The deal-time row is hidden when there is no formatted end time, so an unfinished order
		// shows no empty label.
		if(isNullText(orderGet.getFormattedEndTime())){
			vEnd.setVisibility(View.GONE);
		}else{
			vEnd.setVisibility(View.VISIBLE);
			vEnd.setText(new StringBuffer("成交时间：").append(orderGet.getFormattedEndTime()));
		}
		
		if(!isNullText(orderGet.getFormattedPaymentTime())){
			vPay.setText(new StringBuffer("付款时间：").append(orderGet.getFormattedPaymentTime()));
		}else{
			vPay.setText("付款时间：您还没有付款");
		}
		vCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		btnTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHttpChat();
			}
		});
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.makePhone(activity, orderGet.getShopTel());
			}
		});
		
		// The order status is mapped to an enum once here; the same value drives both the button
		// look in setNowButtonState and the click switches below, so the two must stay in step.
		int orderState=orderGet.getOrderStatus();
		final MkOrderStateEnum orderEnum=MkOrderStateEnum.getOrderState(orderState);
		int reviewState=orderGet.getReviewStatus();
		setNowButtonState(orderEnum,reviewState);
		int payType=orderGet.getPaymentType();
		if(payType==3){
			vRefund.setVisibility(View.GONE);
		}else{
			vRefund.setVisibility(View.GONE);
		}
		vRefund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// The delivery row reuses postType as the courier name and postSn as the courier phone,
		// and appears only when postType has text.
		if(!isNullText(orderGet.getPostType())){
			linSend.setVisibility(View.VISIBLE);
			vSendName.setText(new StringBuffer("派送人：").append(orderGet.getPostType()));
			vSendPhone.setText(new StringBuffer("电话：").append(orderGet.getPostSn()));
		}
		// Left button: PAY asks to cancel the order; FINISH opens the review screen when
		// unreviewed, otherwise asks to delete; every other state does nothing on click.
		linLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (orderEnum) {
				case PAY:
					SMAleartDialog.showSMAleartDialog(activity, "取消订单",
							"您确实要取消此订单吗？", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
								@Override
								public void rightClick() {

								}

								@Override
								public void leftClick() {
									getHttpCancelOrder(orderGet.getOrderId());
								}
							});
					break;
				case FINISH:
					//评论商品或者删除订单
					MkOrderReviewEnum reviewEnum=MkOrderReviewEnum.getReviewState(reviewState);
					switch (reviewEnum) {
					case REVIEW_NOT:
						// The review screen reads the order and the list adapter from the
						// ORDER_EVALUTION constant; it is started for a result so onActivityResult
						// can refetch afterwards.
						MkIntentEnum.ORDER_EVALUTION.setAdditional(orderSource);
						if (beanSource != null) {
							MkIntentEnum.ORDER_EVALUTION.setAdditional2(beanSource.getOrderAdapter());
						}
						Intent  intent=new Intent();
						intent.putExtra("sourceGet", MkIntentEnum.ORDER_EVALUTION);
						intent.setClass(context, MkOrderEvalutionActivity.class);
						startActivityForResult(intent, MkIntentEnum.ORDER_EVALUTION.getCode());
						break;
					case REVIEW_YES:
						showDialogDelete(orderSource);
						break;
					}
					break;
				}

			}
		});
		// Right button: PAY opens payment choice with the order, FINISH and CANCEL ask to delete,
		// ISSEND asks to confirm receipt, and SEND does nothing because setNowButtonState disables
		// it.
		linRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				switch (orderEnum) {
				case PAY:
					intent= new Intent();
					intent.setClass(activity, MkPayChoiceActivity.class);
					intent.putExtra("payChoice", orderSource);
					activity.startActivity(intent);
					break;

				case FINISH:
					showDialogDelete(orderSource);
					break;

				case ISSEND:
					SMAleartDialog.showSMAleartDialog(activity, "确认收货",
							"您确实要确认收货吗？", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
								@Override
								public void rightClick() {

								}
								@Override
								public void leftClick() {
									getHttpConfirmOrder(orderSource.getOrderId());
								}
							});
					break;
				case SEND:
					break;
				case CANCEL:
					showDialogDelete(orderSource);
					break;
				}
			}
		});
	}
	
	/**
	 * Redraws, stores the order, then replaces the first list entry whose orderId matches and
	 * notifies the adapter. Example: list ids [A, B, C] and a reply for B replaces index 1; an id
	 * with no match leaves the list as it was.
	 */
	private void refeshViewData(MallOrder orderGet) {
		setNowData(orderGet);
		orderSource=orderGet;
		if (beanSource != null) {
			for (int i = 0; i < beanSource.getListBean().size(); i++) {
				if (orderGet.getOrderId().equals(beanSource.getListBean().get(i).getOrderId())) {
					beanSource.getListBean().set(i, orderGet);
					break;
				}
			}
			if (beanSource.getOrderAdapter() != null) {
				beanSource.getOrderAdapter().notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Sets only text, background, icon and visibility for PAY, SEND, FINISH, ISSEND and CANCEL;
	 * other states such as RECEIVE or REFUND leave the buttons as they were. For a reviewed FINISH
	 * order the left button's visibility is not touched here, so callers hide it beforehand.
	 */
	private void setNowButtonState(MkOrderStateEnum stateEnum,int reviewState){
		switch (stateEnum) {
		case PAY:
			vLeft.setText("取消订单");
			linLeft.setBackgroundResource(R.drawable.btn_red_select);
			igLeft.setImageResource(R.mipmap.order_cancle);
			linLeft.setVisibility(View.VISIBLE);
			
			vRight.setText("立即付款");
			linRight.setBackgroundResource(R.drawable.btn_red_select);
			igRight.setImageResource(R.mipmap.order_pay);
			break;
		case SEND:
			linLeft.setVisibility(View.GONE);
			vRefund.setVisibility(View.VISIBLE);
			vRight.setText("确认收货");
			linRight.setBackgroundResource(R.drawable.mk_insert_btn);
			// Disabled and given the unselected background for SEND, so the right button cannot be
			// pressed while the order is still being shipped.
			linRight.setEnabled(false);
			linRight.setBackgroundResource(R.drawable.mk_unselect);
			igRight.setImageResource(R.mipmap.confirm_goods);
			break;
		case FINISH:
			// Review state picks between offering a review plus delete (not reviewed) or delete
			// alone (reviewed).
			MkOrderReviewEnum reviewEnum =MkOrderReviewEnum.getReviewState(reviewState);
			vRefund.setVisibility(View.VISIBLE);
			switch (reviewEnum) {
			case REVIEW_NOT:
				linLeft.setVisibility(View.VISIBLE);
				vLeft.setText("评价商品");
				linLeft.setBackgroundResource(R.drawable.mk_insert_btn);
				igLeft.setImageResource(R.mipmap.review_goods);
				
				vRight.setText("删除订单");
				linRight.setBackgroundResource(R.drawable.btn_red_select);
				igRight.setImageResource(R.mipmap.delete_order);
				
				break;
			case REVIEW_YES:
				vRight.setText("删除订单");
				linRight.setBackgroundResource(R.drawable.btn_red_select);
				igRight.setImageResource(R.mipmap.delete_order);
				break;
			}
			//评论商品或者删除订单
			break;
		case ISSEND:
			vRefund.setVisibility(View.VISIBLE);
			vRight.setText("确认收货");
			igRight.setImageResource(R.mipmap.confirm_goods);
			linRight.setBackgroundResource(R.drawable.mk_insert_btn);
			break;
		case CANCEL:
			linLeft.setVisibility(View.GONE);
			vRefund.setVisibility(View.GONE);
			vRight.setText("删除订单");
			linRight.setBackgroundResource(R.drawable.btn_red_select);
			igRight.setImageResource(R.mipmap.delete_order);
			break;
		}
	}
	
	/**
	 * Looks up the running order list screen; if one is found, clears the load flag on each of its
	 * tabs, then sets this screen's tab to loaded. The clearing loop must run first, otherwise it
	 * would also reset the tab just marked loaded when that tab is one of the list's entries.
	 */
	private void setOtherNotRefresh(){
		Activity activityNow=RaldenoActivityManager.getActivityByClass(MkOrderListActivity.class);
		if(activityNow!=null){
			ArrayList<OrderListBean> listNow=((MkOrderListActivity) activityNow).listState;
			for(int index=0;index<listNow.size();index++){
				listNow.get(index).setLoad(false);
			}
		}
		if(beanSource!=null){
			beanSource.setLoad(true);
		}
	}
	
	/**
	 * Confirmation runs from leftClick, which is paired with the first label (确定); rightClick,
	 * paired with 取消, does nothing.
	 */
	private void showDialogDelete(final MallOrder orderThis) {
		SMAleartDialog.showSMAleartDialog(activity, "删除订单", "您确实要删除此订单吗？",
				"确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
					@Override
					public void rightClick() {
					}

					@Override
					public void leftClick() {
						getHttpDeletOrder(orderThis.getOrderId());
					}
				});
	}
	
	//获取订单详情
	private void getHttpGetDetail(String OrderId) {
		// Posts orderId and token to the detail endpoint with a progress dialog, parses the "info"
		// object into a MallOrder and redraws through refeshViewData. map is an inherited field
		// and each request assigns a new HashMap, so parameters from an earlier request are not
		// carried over.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("orderId", OrderId);
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_GETDETAIL, map,
				true, new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						MallOrder resultBean =JsonUtility.fromBean(result, "info", MallOrder.class);
						refeshViewData(resultBean);
					}
					@Override
					public void callAll() {
					}
				});
	}

	// 取消 订单
	protected void getHttpCancelOrder(String orderId) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("token", MkSignUtility.getClientToken());
		map.put("clientId", MkSignUtility.getClientId());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCELORDER, map, true,new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// The status is set to CANCEL locally instead of being refetched; the list
						// entry is then replaced and the other tabs flagged before the screen
						// closes.
						orderSource.setOrderStatus(MkOrderStateEnum.CANCEL.getState());
						refeshViewData(orderSource);
						setOtherNotRefresh();
						finish();
					}
					@Override
					public void callAll() {

					}
				});
	}
	// 删除 订单
	protected void getHttpDeletOrder(String orderId) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("token", MkSignUtility.getClientToken());
		map.put("clientId", MkSignUtility.getClientId());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DELETEORDER, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// Finds the deleted order's index in the tab's list before removal; the
						// list is rebuilt from item.getListSave(), the page is reset from
						// item.getPage(), and the tab is refetched from that page.
						if (beanSource != null) {
							int position = 0;
							for (int i = 0; i < beanSource.getListBean().size(); i++) {
								if (orderSource.getOrderId().equals(beanSource.getListBean().get(i).getOrderId())) {
									position = i;
									break;
								}
							}
							ItemRemove<MallOrder> item=ItemRemoveUtility.DeleteItem(beanSource.getListBean(), position,10, 0);
							beanSource.getListBean().clear();
							beanSource.getListBean().addAll(item.getListSave());
							beanSource.setPage(item.getPage());
							beanSource.getOrderAdapter().notifyDataSetChanged();
							// 重新请求网络数据
							getHttpListOrder(beanSource, true,beanSource.getPageEnum());
						}
						setOtherNotRefresh();
						finish();
					}
					@Override
					public void callAll() {
					}
				});
	}
	// 加载 订单
		private void getHttpListOrder(final OrderListBean beanNow, boolean showDialog,
				MkOrderStateEnum orderStateEnum) {
			MkOrderReviewEnum reviewEnum = null;
			// The map is created before the switch because the REFUND case writes into it.
			map = new HashMap<String, Object>();
			if (orderStateEnum != null) {
				switch (orderStateEnum) {
				case RECEIVE:
					reviewEnum = MkOrderReviewEnum.REVIEW_NOT;
					break;
				case FINISH:
					reviewEnum = MkOrderReviewEnum.REVIEW_NOT;
					break;
				case PAY:
					reviewEnum = MkOrderReviewEnum.REVIEW_NOT;
					break;
				case REFUND:
					map.put("refundStatus", MkOrderRefundEnum.REFUND_YES.getState());
					break;
				}
			}
			HttpTask httpTask = new HttpTask(context);
			map.put("clientId", MkSignUtility.getClientId());
			if (reviewEnum != null) {
				map.put("reviewStatus", reviewEnum.getState());
			}
			if (orderStateEnum != null&& orderStateEnum != MkOrderStateEnum.REFUND) {
				map.put("orderStatus", orderStateEnum.getState());
			}

			map.put("page", beanNow.getPage());
			map.put("pageSize", 10);
			map.put("token", MkSignUtility.getClientToken());
			httpTask.excutePosetRequest(ServerUrlEnum.ORDER_LISTORDER, map,showDialog, new HttpCallBack() {
						@Override
						public void callSuccess(String result) {
							beanNow.setLoad(true);
							OrderListInfoBean resultBean = JsonUtility.fromBean(result, "info",
									OrderListInfoBean.class);
							ArrayList<MallOrder> listResult = resultBean.getListItems();
							// Page 0 replaces the list contents; any later page appends to what is
							// already shown.
							if (beanNow.getPage() == 0) {
								beanNow.getListBean().clear();
							}
							beanNow.getListBean().addAll(listResult);
							beanNow.getOrderAdapter().notifyDataSetChanged();
							beanNow.getPtfOrder().onRefreshComplete();
							// An empty reply on a later page switches the pull view to
							// pull-from-start only, which stops further loading from the end.
							if (listResult.size() <= 0&& beanNow.getPage() != 0) {
								beanNow.getPtfOrder().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
						@Override
						public void callAll() {
						}
					});
		}
		// 确认收货
		protected void getHttpConfirmOrder(String orderId) {
			HttpTask httpTask = new HttpTask(context);
			map = new HashMap<String, Object>();
			map.put("clientId", MkSignUtility.getClientId());
			map.put("orderId", orderId);
			map.put("token", MkSignUtility.getClientToken());
			httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CONFIRMORDER, map,true, new HttpCallBack() {
						@Override
						public void callSuccess(String result) {
							// The status is set to FINISH locally and the screen stays open, so
							// the redraw shows the review and delete buttons with the order's
							// existing review state.
							orderSource.setOrderStatus(MkOrderStateEnum.FINISH.getState());
							refeshViewData(orderSource);
							setOtherNotRefresh();
						}
						@Override
						public void callAll() {
						}
					});
		}
		/**
		 * Asks the server for the customer-service account tied to the client's belongId (sent as
		 * schoolId) and opens a chat with the returned ucode and nickname.
		 */
		private void getHttpChat() {
			HttpTask httpTask = new HttpTask(context);
			map = new HashMap<String, Object>();
			map.put("clientId", MkSignUtility.getClientId());
			map.put("token", MkSignUtility.getClientToken());
			map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
			httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETKEFUINFO, map,true, new HttpCallBack() {
						@Override
						public void callSuccess(String result) {
							HxChatbean chatbean = JsonUtility.fromBean(result, "info",HxChatbean.class);
							Intent intent = new Intent();
							intent.setClass(context, ChatActivity.class);
							intent.putExtra("toChatUsername", chatbean.getUcode());
							intent.putExtra("toChatUsernick", chatbean.getNickName());
							startActivity(intent);
						}
						@Override
						public void callAll() {
						}
					});
		}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hides the left button until the new detail arrives. setNowButtonState shows it again
		// only for PAY, or for FINISH when the order is not yet reviewed. The order shown is the
		// one the new intent names; the list tab is refreshed only when a list bean was given.
		linLeft.setVisibility(View.GONE);
		// Only the order id is taken from the new intent; beanSource keeps the list bean given to
		// the first intent.
		orderId = (String) ((MkIntentEnum) intent.getSerializableExtra(SOURCE_GET)).getAdditional();
		getHttpGetDetail(orderId);
		if (beanSource != null) {
			getHttpListOrder(beanSource, true,beanSource.getPageEnum());
		}
		// 其他项目都不刷新
		setOtherNotRefresh();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever requestCode or resultCode comes back, so returning from the review screen
		// always refetches the detail and, when a list bean was given, the current list tab.
		linLeft.setVisibility(View.GONE);
		// 重新请求网络数据
		getHttpGetDetail(orderSource.getOrderId());
		if (beanSource != null) {
			getHttpListOrder(beanSource, true,beanSource.getPageEnum());
		}
		// 其他项目都不刷新
		setOtherNotRefresh();
	}
}
