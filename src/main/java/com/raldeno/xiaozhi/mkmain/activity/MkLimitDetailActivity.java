/*
 * Shows one time-limited sale item and lets a signed-in user buy it. onCreate reads goodsId and
 * limitId from the Intent and posts them to the limit-time detail endpoint; the info object in the
 * reply drives initResult. initResult fills the views, starts a countdown from the remaining hour,
 * minute and second, sets the buy button by sale status and wires the buy click. Buying copies
 * same-named fields of the sale item into a MarketBuyBean and a MallGoods and opens the order
 * confirm screen with them. The countdown is cancelled in onDestroy.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallLimittime;
import com.raldeno.xiaozhi.mkbean.MarketBuyBean;
import com.raldeno.xiaozhi.mksenum.MkLimitEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.CountdownUtility;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 限时抢购详情，倒计时与购买同限时抢购列表
 */
public class MkLimitDetailActivity extends BaseActivity {
	private ImageView igPicture;
	private TextView vName, vNow, vBefore, vModle, vHour, vMinute, vSecond;
	private Button btnBuy;

	private String goodsId;
	private String limitId;
	/**
	 * Null until the detail reply arrives, which is why onDestroy checks it.
	 */
	private CountdownUtility countdownUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_limit_detail);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		igPicture = (ImageView) findViewById(R.id.igPicture);
		vName = (TextView) findViewById(R.id.vName);
		vNow = (TextView) findViewById(R.id.vNow);
		vBefore = (TextView) findViewById(R.id.vBefore);
		vModle = (TextView) findViewById(R.id.vModle);
		vHour = (TextView) findViewById(R.id.vHour);
		vMinute = (TextView) findViewById(R.id.vMinute);
		vSecond = (TextView) findViewById(R.id.vSecond);
		btnBuy = (Button) findViewById(R.id.btnBuy);
		setTitleText("限时抢购");
	}

	private void initInstance() {
		goodsId = getIntent().getStringExtra("goodsId");
		limitId = getIntent().getStringExtra("limitId");
		// The request runs after both ids are read, since they form the request body.
		getHttpDetail();
	}

	/**
	 * Empty: the buy listener needs the loaded item, so initResult attaches it instead.
	 */
	private void initListener() {
	}

	private void initResult(final MallLimittime bean) {
		new MkIgUtility(context).ShowHttpImage(igPicture, bean.getImgurl());
		vName.setText(bean.getGoodsName());
		vBefore.setText(Utility.formatMoney(bean.getOldPrice()));
		// The old price is struck through to set it against the current price.
		Utility.setTextViewMiddleLine(vBefore);
		vNow.setText(Utility.formatMoney(bean.getPrice()));
		vModle.setText(new StringBuffer("型号：").append(bean.getSpec()));
		vHour.setText(String.valueOf(bean.getHour()));
		vMinute.setText(String.valueOf(bean.getMinute()));
		// Initial values are shown at once, before the first countdown tick.
		vSecond.setText(String.valueOf(bean.getSecond()));
		countdownUtility = new CountdownUtility(context, bean.getHour(), bean.getMinute(), bean.getSecond());
		countdownUtility.starCountDown(new CountdownUtility.CountCallBack() {
			@Override
			public void CountStart() {
			}

			@Override
			public void CountDuring(String hour, String minute, String second) {
				vHour.setText(hour);
				vMinute.setText(minute);
				vSecond.setText(second);
			}

			@Override
			public void CountFinish() {
				// On finish the seconds field is forced to 00 and buying is closed, whatever the
				// sale status said.
				vSecond.setText("00");
				btnBuy.setBackgroundResource(R.drawable.mk_unselect);
				btnBuy.setEnabled(false);
			}
		});
		// Any status other than SELL_IN and SELL_OUT leaves the button's text, state and
		// background as the layout set them.
		switch (MkLimitEnum.getLimitEnum(bean.getStatus())) {
		case SELL_IN:
			btnBuy.setEnabled(true);
			btnBuy.setText("立即购买");
			btnBuy.setBackgroundResource(R.drawable.mk_rec_btn_blue);
			break;
		case SELL_OUT:
			btnBuy.setEnabled(false);
			btnBuy.setText("已售完");
			btnBuy.setBackgroundResource(R.drawable.mk_unselect);
			break;
		default:
			break;
		}
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MkSignUtility.IsSignIn()) {
					// 与列表页相同：同名字段经JSON复制到MarketBuyBean和MallGoods
					String jsonbean = JsonUtility.BeanToJson(bean);
					MarketBuyBean bb = JsonUtility.fromBean(jsonbean, MarketBuyBean.class);
					MallGoods mallGoods = JsonUtility.fromBean(jsonbean, MallGoods.class);
					// MallLimittime names differ from MarketBuyBean (imgurl and thumbnailUrl,
					// goodsName and name, useScore and use_score), so these are set by hand, while
					// goodsId and price carry over by name.
					bb.setThumbnailUrl(bean.getImgurl());
					bb.setName(bean.getGoodsName());
					// A flash sale buys exactly one item.
					bb.setQuantity(1);
					bb.setUse_score(bean.getUseScore());
					bb.setSpec(bean.getSpec());
					ArrayList<MarketBuyBean> listBuy = new ArrayList<MarketBuyBean>();
					// The confirm screen expects a list, so the single line is wrapped in one.
					listBuy.add(bb);
					Intent intent = new Intent();
					intent.setClass(context, MkOrderConfirmActivity.class);
					// An ArrayList of Serializable beans, so it travels as a Serializable extra.
					intent.putExtra("listData", listBuy);
					// Passed under mallGet, the key MkOrderConfirmActivity reads.
					intent.putExtra("mallGet", mallGoods);
					startActivity(intent);
				} else {
					// Not signed in: a sign-in dialog is shown and nothing is ordered.
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
	}

	private void getHttpDetail() {
		HttpTask httpTask = new HttpTask(context);
		// map is inherited state; a fresh map for each request keeps earlier parameters out.
		map = new HashMap<String, Object>();
		map.put("limitId", limitId);
		map.put("goodsId", goodsId);
		httpTask.excutePosetRequest(ServerUrlEnum.LIMITTIME_GETDETAIL, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// Parses the info member of the reply as MallLimittime and builds the page
						// from it.
						initResult(JsonUtility.fromBean(result, "info", MallLimittime.class));
					}

					@Override
					public void callAll() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer touch this activity's views after it is
		// gone.
		if (countdownUtility != null) {
			countdownUtility.cancelCountDown();
		}
	}
}
