/*
 * Loads one flea-market item by the id passed in the intent and fills a detail screen with it.
 * onCreate finds the views and makes the picture area square, then initInstance reads the id and
 * posts the request. Only the success callback sets mallGoods and calls initResult, so the views
 * stay empty until a response arrives. initResult starts a rotating picture pager from the item's
 * image list, writes the text fields and wires the call button to the item's contact phone.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.AdvertHorizontalUtil;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.util.HashMap;

/**
 * 跳蚤市场商品详情页
 */
public class MkFleaDetailActivity extends BaseActivity {
	/** 商品id */
	public static String GOODS_ID = "goodsId";
	private RelativeLayout relAd;
	private ViewPager vpAd;
	private LinearLayout linPoint;
	private TextView vName, vPrice, vTime, vContent, vPhone;
	private Button btnPhone;

	private String goodsId;
	/**
	 * Null until the request succeeds; the call button reads it at click time.
	 */
	private MallFleaGoods mallGoods;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_detail);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		relAd = (RelativeLayout) findViewById(R.id.relAd);
		vpAd = (ViewPager) findViewById(R.id.vpAd);
		linPoint = (LinearLayout) findViewById(R.id.linPoint);
		vName = (TextView) findViewById(R.id.vName);
		vPrice = (TextView) findViewById(R.id.vPrice);
		vTime = (TextView) findViewById(R.id.vTime);
		vContent = (TextView) findViewById(R.id.vContent);
		vPhone = (TextView) findViewById(R.id.vPhone);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		setTitleText("商品详情");
		// 图片区域高度与屏幕宽度一致
		ViewGroup.LayoutParams params = relAd.getLayoutParams();
		int width = WindowSizeUtil.getWidth(context);
		params.height = width;
	}

	private void initInstance() {
		goodsId = getIntent().getStringExtra(GOODS_ID);
		getHttpData();
	}

	private void initListener() {
		
	}

	/** 设置数据 */
	private void initResult() {
		// 初始化广告
		AdvertHorizontalUtil advertHorizontalUtil = new AdvertHorizontalUtil(
				activity, vpAd, linPoint, mallGoods.getList(), 3000,
				new AdvertHorizontalUtil.AdvertisCallBack() {
					@Override
					public void AdvertisClick(int position, Bitmap bit) {

					}

					@Override
					public void AdvertisChage(int position) {

					}
				});
		advertHorizontalUtil.startTrans();
		vName.setText(mallGoods.getName());
		vPrice.setText(Utility.formatMoney(mallGoods.getPrice()));
		vTime.setText(mallGoods.getfAddtime());
		vContent.setText(mallGoods.getDescriptions());
		// Contact line is the link name, a full-width colon, then the phone, e.g. name A and phone
		// 123 show as A：123.
		vPhone.setText(new StringBuffer(mallGoods.getLinkName()).append("：")
				.append(mallGoods.getLinkPhone()));
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the phone stored on mallGoods when the button is pressed.
				Utility.makePhone(context, mallGoods.getLinkPhone());
			}
		});
	}

	/** 获取跳蚤市场商品详情 */
	private void getHttpData() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("goodsId", goodsId);
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_GETDETAIL, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						// The item is parsed from the response's "info" field before initResult
						// reads it.
						mallGoods = JsonUtility.fromBean(result, "info",
								MallFleaGoods.class);
						initResult();
					}
				});
	}
}
