/*
 * Shows the time-limited sale goods for the user's school. getHttpLimit requests the list, and its
 * success callback appends the results to listBean and calls initItem, which inflates one row per
 * entry into linItem. Each row shows prices, spec and a CountdownUtility timer that disables its
 * buy button at zero; the buy button builds a one-item order for MkOrderConfirmActivity, and
 * tapping the row opens MkLimitDetailActivity. The timers are collected in listCout so that
 * onDestroy can cancel them.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallLimittime;
import com.raldeno.xiaozhi.mkbean.MarketBuyBean;
import com.raldeno.xiaozhi.mksenum.MkLimitEnum;
import com.raldeno.xiaozhi.mkview.CountDownView;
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

public class MkTimeLimitActivity extends BaseActivity
{

	/**
	 * listBean and listCout are created in initData, which runs after initView has sent the
	 * request; callSuccess writes to both, so initData must have run before it arrives.
	 */
	private LinearLayout linItem;
	private ArrayList<MallLimittime> listBean;
	private ArrayList<CountdownUtility> listCout;
	private CountDownView cdAll;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_time_limit);
		initView();
		initData();
		initListener();
	}

	private void initView()
	{
		setTitleText("限时抢购");
		linItem = (LinearLayout) findViewById(R.id.linItem);
		getHttpLimit();
	}

	private void initData()
	{
		listBean = new ArrayList<MallLimittime>();
		linItem = (LinearLayout) findViewById(R.id.linItem);
		listCout = new ArrayList<>();
	}

	private void initListener()
	{
	}

	/**
	 * Inflates a row for every entry in listBean, not only the newly added ones, and appends each
	 * row to linItem.
	 */
	private void initItem()
	{
		MkIgUtility iu = new MkIgUtility(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < listBean.size(); i++)
		{
			View v = inflater.inflate(R.layout.item_mk_time_limit, null);
			ImageView igPicture = (ImageView) v.findViewById(R.id.igPicture);
			TextView vName = (TextView) v.findViewById(R.id.vName);
			TextView vNow = (TextView) v.findViewById(R.id.vNow);
			TextView vBefore = (TextView) v.findViewById(R.id.vBefore);
			TextView vModle = (TextView) v.findViewById(R.id.vModle);
			Button btnBuy = (Button) v.findViewById(R.id.btnBuy);
			final TextView vHour = (TextView) v.findViewById(R.id.vHour);
			final TextView vMinute = (TextView) v.findViewById(R.id.vMinute);
			final TextView vSecond = (TextView) v.findViewById(R.id.vSecond);
			final MallLimittime bean = listBean.get(i);
			iu.ShowHttpImage(igPicture, bean.getImgurl());
			vName.setText(bean.getGoodsName());
			// The old price is struck through and shown next to the current price.
			vBefore.setText(Utility.formatMoney(bean.getOldPrice()));
			Utility.setTextViewMiddleLine(vBefore);
			vNow.setText(Utility.formatMoney(bean.getPrice()));
			vModle.setText(new StringBuffer("型号：").append(bean.getSpec()));
			btnBuy.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When signed in, the bean is passed through JSON into a MarketBuyBean and a
					// MallGoods. The image URL, name, score use and spec are then set explicitly
					// from the bean with a quantity of 1, and the one-entry list and the goods are
					// sent to the order confirmation screen. Otherwise the sign dialog opens.
					if (MkSignUtility.IsSignIn())
					{
						ArrayList<MarketBuyBean> listBuy = new ArrayList<MarketBuyBean>();
						MarketBuyBean bb = new MarketBuyBean();
						String jsonbean = JsonUtility.BeanToJson(bean);
						bb = JsonUtility.fromBean(jsonbean, MarketBuyBean.class);
						MallGoods mallGoods = JsonUtility.fromBean(jsonbean, MallGoods.class);
						bb.setThumbnailUrl(bean.getImgurl());
						bb.setName(bean.getGoodsName());
						bb.setQuantity(1);
						bb.setUse_score(bean.getUseScore());
						bb.setSpec(bean.getSpec());
						listBuy.add(bb);
						Intent intent = new Intent();
						intent.setClass(context, MkOrderConfirmActivity.class);
						intent.putExtra("listData", listBuy);
						intent.putExtra("mallGet", mallGoods);
						context.startActivity(intent);
					}
					else
						MkSignUtility.showSignDialog(((MkTimeLimitActivity) context));
				}
			});
			// The row starts at the bean's hour, minute and second. CountDuring writes the strings
			// it receives into the three views, and CountFinish sets the seconds to 00 and
			// disables the buy button with the unselected background.
			int hour = bean.getHour();
			int minute = bean.getMinute();
			int second = bean.getSecond();
			vHour.setText(String.valueOf(hour));
			vMinute.setText(String.valueOf(minute));
			vSecond.setText(String.valueOf(second));
			CountdownUtility countdownUtility = new CountdownUtility(context, hour, minute, second);
			countdownUtility.starCountDown(new CountdownUtility.CountCallBack()
			{
				
				@Override
				public void CountStart()
				{
					
				}
				
				@Override
				public void CountFinish()
				{
					vSecond.setText("00");
					btnBuy.setBackgroundResource(R.drawable.mk_unselect);
					btnBuy.setEnabled(false);
				}
				
				@Override
				public void CountDuring(String hour, String minute, String second)
				{
					vHour.setText(hour);
					vMinute.setText(minute);
					vSecond.setText(second);
				}
			});
			// Kept so that onDestroy can cancel every timer; otherwise their callbacks could keep
			// reaching these row views after the activity is gone.
			listCout.add(countdownUtility);
			// The status sets the button when the row loads: SELL_IN enables it as a buy button,
			// SELL_OUT disables it as sold out, and any other status leaves the button as
			// inflated.
			MkLimitEnum limitEnum = MkLimitEnum.getLimitEnum(bean.getStatus());
			switch (limitEnum)
			{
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
			
			// The index is copied into a final local so the row listener can read listBean when
			// clicked and pass the goods id and limit id to the detail screen.
			final int j = i;
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, MkLimitDetailActivity.class);
					intent.putExtra("goodsId", listBean.get(j).getGoodsId());
					intent.putExtra("limitId", listBean.get(j).getLimittimeId());
					startActivity(intent);
				}
			});
			linItem.addView(v);
		}
	}

	private void getHttpLimit()
	{
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<>();
		// The request carries the user's belongId as schoolId; true is passed where the sign board
		// request passes false.
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.LIMITTIME_LISTTIMEGOODS, map, true, new HttpCallBack()
		{

			@Override
			public void callSuccess(String result)
			{
				// Entries are read from the info field of the response and appended to listBean,
				// and then the rows are built.
				ArrayList<MallLimittime> listResult = JsonUtility.fromList(result, "info", MallLimittime.class);
				listBean.addAll(listResult);
				initItem();
			}

			@Override
			public void callAll()
			{

			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (int i = 0 ; i < listCout.size() ; i++)
		{
			listCout.get(i).cancelCountDown();
		}
	}

}
