/*
 * Order confirmation screen. It receives the lines to buy as listData and the product as mallGet,
 * posts them to the prepare endpoint, and fills receiver, shop, line items, postage and total from
 * the returned order. The user may pick another address through MkAddressListActivity, whose
 * result replaces the receiver. Confirming needs a receiverId and posts the same goods plus
 * receiver and memo to the add-order endpoint, then opens the pay choice screen with the new order
 * and, for cart orders, broadcasts a cart refresh. putOrderGoods rebuilds the shared request map,
 * so it must run before each request adds its own keys.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.MallReceiver;
import com.raldeno.xiaozhi.mkbean.MarketBuyBean;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mkinterface.MkAdapterItemClick;
import com.raldeno.xiaozhi.mkmain.adapter.MkOrderItemAdapter;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 确认订单：服务器先按商品算出默认地址、运费和总价，提交后去选择支付方式。
 * 支付成功页会关闭本界面
 */
public class MkOrderConfirmActivity extends BaseActivity {
	/**
	 * Request code for the address picker, matched in onActivityResult.
	 */
	private static final int ADDRESS = 1;
	private LinearLayout linAddress;
	private TextView vName, vPhone, vAddress, vShop, vExpress, vTotal;
	private UnSlideGridView unGoods;
	private EditText edMessage;
	private Button btnSure;

	private ArrayList<MarketBuyBean> listData;
	private MallGoods mallGoods;
	/**
	 * Set only when setAddress gets a non-null receiver; while it is empty, confirming is blocked.
	 */
	private String receiverId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_order_confirm);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		linAddress = (LinearLayout) findViewById(R.id.linAddress);
		vName = (TextView) findViewById(R.id.vName);
		vPhone = (TextView) findViewById(R.id.vPhone);
		vAddress = (TextView) findViewById(R.id.vAddress);
		vShop = (TextView) findViewById(R.id.vShop);
		unGoods = (UnSlideGridView) findViewById(R.id.unGoods);
		vExpress = (TextView) findViewById(R.id.vExpress);
		vTotal = (TextView) findViewById(R.id.vTotal);
		edMessage = (EditText) findViewById(R.id.edMessage);
		btnSure = (Button) findViewById(R.id.btnSure);
		setTitleText("确认订单");
	}

	@SuppressWarnings("unchecked")
	private void initInstance() {
		listData = (ArrayList<MarketBuyBean>) getIntent().getSerializableExtra("listData");
		mallGoods = (MallGoods) getIntent().getSerializableExtra("mallGet");
		getHttpPrepare();
	}

	private void initListener() {
		linAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The same key is read back from the result Intent in onActivityResult.
				intent.putExtra(MkAddressListActivity.ADDRESS_GET, true);
				intent.setClass(context, MkAddressListActivity.class);
				startActivityForResult(intent, ADDRESS);
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No address yet: a hint is shown instead of sending an order.
				if (isNullText(receiverId)) {
					ToastUtility.showToast(context, "请选择收货地址");
				} else {
					getHttpAddOrder();
				}
			}
		});
	}

	/** 没有默认地址时提示选择，例如“收货地址：某大学计算机学院软件工程 3号楼” */
	private void setAddress(MallReceiver receiver) {
		// receiverId is left as it was, so a null receiver does not clear an earlier choice.
		if (receiver == null) {
			vName.setText("请选择收货地址");
		} else {
			receiverId = receiver.getReceiverId();
			vName.setText(new StringBuffer("收货人：").append(receiver.getName()));
			vPhone.setText(receiver.getPhone());
			// Names are joined with no separators, so province, city, district and detail run
			// together as one string.
			vAddress.setText(new StringBuffer("收货地址：").append(receiver.getProvinceName())
					.append(receiver.getCityName()).append(receiver.getDistrictName())
					.append(receiver.getDetailAddress()));
		}
	}

	private void setNowData(MallOrder orderGet) {
		setAddress(orderGet.getReceiver());
		vShop.setText(orderGet.getShopName());
		// Item clicks do nothing here; the list is for display only.
		unGoods.setAdapter(new MkOrderItemAdapter(activity, orderGet.getGoodsList(),
				new MkAdapterItemClick() {
					@Override
					public void ItemViewClick(Object view) {
					}

					@Override
					public void ItemReplyClick(Object view) {
					}

					@Override
					public void deleteClick(Object view) {
					}
				}));
		String moneyExpress = Utility.formatMoney(orderGet.getPostFee());
		// The formatted text is compared, so a zero fee shows 免运费 only when formatMoney gives
		// ￥0.00; any other text is shown after 运费：.
		if ("￥0.00".equals(moneyExpress)) {
			vExpress.setText("运费：免运费");
		} else {
			vExpress.setText(new StringBuffer("运费：").append(moneyExpress));
		}
		StringBuffer total = new StringBuffer("合计：").append(Utility.formatMoney(orderGet.getTotalAmount()));
		// Points are added only when positive; with 200 points the line reads 合计： then the
		// formatted amount, then + 200积分.
		if (orderGet.getUseScore() > 0) {
			total.append(" + ").append(orderGet.getUseScore()).append("积分");
		}
		vTotal.setText(total);
	}

	/** 下单的商品行以JSON发送，每行有goodsId、spec、quantity，来自购物车的还有cartid */
	private void putOrderGoods() {
		// A new map each time, so keys from an earlier request do not leak into the next.
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// mallGoods must be non-null here; its shopId names the shop the order goes to.
		map.put("shopId", mallGoods.getShopId());
		// listData is sent whole as a JSON array, one object per MarketBuyBean.
		map.put("goodsList", JsonUtility.ArrayToJson(listData));
	}

	private void getHttpPrepare() {
		HttpTask httpTask = new HttpTask(context);
		// Prepare sends only the goods and credentials; receiver and memo are added for the real
		// order.
		putOrderGoods();
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PREPAREORDER, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// The prepared order supplies the default receiver, postage and total
						// shown before confirming.
						setNowData(JsonUtility.fromBean(result, "info", MallOrder.class));
					}

					@Override
					public void callAll() {
					}
				});
	}

	private void getHttpAddOrder() {
		HttpTask httpTask = new HttpTask(context);
		putOrderGoods();
		// Added after putOrderGoods, which would otherwise wipe them with a fresh map.
		map.put("receiverId", receiverId);
		map.put("memo", edMessage.getText().toString().trim());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_ADDORDER, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						MallOrder orderBean = JsonUtility.fromBean(result, "info", MallOrder.class);
						// 从购物车下单的商品已移出购物车
						if (!isNullText(listData.get(0).getCartid())) {
							new MkBroadSend(activity).SendBroad(MkBroadIntent.NEW_CART, null);
						}
						Intent intent = new Intent();
						intent.setClass(context, MkPayChoiceActivity.class);
						// MallOrder is Serializable, which lets it go as an extra.
						intent.putExtra(MkPayChoiceActivity.PAY_CHOICE, orderBean);
						startActivity(intent);
					}

					@Override
					public void callAll() {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current address untouched.
		if (requestCode == ADDRESS && resultCode == RESULT_OK) {
			// The cast relies on the address list putting a MallReceiver under ADDRESS_GET.
			setAddress((MallReceiver) data.getSerializableExtra(MkAddressListActivity.ADDRESS_GET));
		}
	}
}
