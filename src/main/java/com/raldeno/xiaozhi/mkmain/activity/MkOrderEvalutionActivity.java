/*
 * Shows one review row per goods item of the order carried by the intent extra "sourceGet", then
 * sends all reviews together in one request. Each row's EditText is stored in listContent at the
 * same index as its goods in orderBean.getGoodsList(), and getHttpReview relies on that to pair
 * text i with goods i. On success the order is marked reviewed, the adapter held by
 * MkIntentEnum.ORDER_EVALUTION is refreshed if present, and the activity finishes with RESULT_OK.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.MallOrderItem;
import com.raldeno.xiaozhi.mksenum.MkIntentEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderReviewEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价订单中的每件商品，订单和列表适配器由MkIntentEnum.ORDER_EVALUTION带入
 */
public class MkOrderEvalutionActivity extends BaseActivity {
	private LinearLayout linGoods;
	private Button btnSure;

	/**
	 * Comes from the intent and is updated in place when the review succeeds, so a list that
	 * shares the same object sees the new review status.
	 */
	private MallOrder orderBean;
	/**
	 * Holds one input per goods item, in goods-list order; getHttpReview depends on this index
	 * match.
	 */
	private ArrayList<EditText> listContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_order_evalution);
		// initView must run first because initInstance adds the inflated rows to linGoods.
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		linGoods = (LinearLayout) findViewById(R.id.linGoods);
		btnSure = (Button) findViewById(R.id.btnSure);
		setTitleText("评价商品");
	}

	private void initInstance() {
		// The extra must be a MkIntentEnum whose additional value is a MallOrder; if the extras
		// are absent, getExtras() returns null and this line throws.
		MkIntentEnum intentEnum = (MkIntentEnum) getIntent().getExtras().get("sourceGet");
		orderBean = (MallOrder) intentEnum.getAdditional();
		listContent = new ArrayList<EditText>();
		MkIgUtility iu = new MkIgUtility(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (MallOrderItem item : orderBean.getGoodsList()) {
			View v = inflater.inflate(R.layout.item_mk_order_evalution, null);
			iu.ShowHttpImage((ImageView) v.findViewById(R.id.igPicture), item.getThumbnailUrl());
			((TextView) v.findViewById(R.id.vName)).setText(item.getGoodsName());
			((TextView) v.findViewById(R.id.vSpec)).setText(new StringBuffer("型号：").append(item.getSpec()));
			// The input is added right after its row is built, so the index in listContent matches
			// the index of item in the goods list.
			listContent.add((EditText) v.findViewById(R.id.edContent));
			linGoods.addView(v);
		}
	}

	private void initListener() {
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHttpReview();
			}
		});
	}

	/** 每件商品一条评价，以JSON数组发送：[{goodsId, spec, content}] */
	private void getHttpReview() {
		ArrayList<HashMap<String, String>> listReview = new ArrayList<HashMap<String, String>>();
		// A single empty review stops the whole submission and nothing is sent, because the return
		// happens before the request is built.
		for (int i = 0; i < listContent.size(); i++) {
			String content = listContent.get(i).getText().toString().trim();
			if (isNullText(content)) {
				ToastUtility.showToast(context, "请填写每件商品的评价");
				return;
			}
			HashMap<String, String> review = new HashMap<String, String>();
			// Uses index i from listContent to pick the goods, so the goods list must not change
			// between building the rows and pressing the button.
			review.put("goodsId", orderBean.getGoodsList().get(i).getGoodsId());
			review.put("spec", orderBean.getGoodsList().get(i).getSpec());
			review.put("content", content);
			listReview.add(review);
		}
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("orderId", orderBean.getOrderId());
		// The reviews are sent as one JSON text parameter rather than as separate form fields.
		map.put("reviewList", JsonUtility.ArrayToJson(listReview));
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_SAVEORDERREVIEW, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "评价成功");
						// 列表中的这条订单改为已评价
						orderBean.setReviewStatus(MkOrderReviewEnum.REVIEW_YES.getState());
						// The adapter is optional; when no list screen has stored one, only the
						// order object is updated.
						Object adapter = MkIntentEnum.ORDER_EVALUTION.getAdditional2();
						if (adapter != null) {
							((BaseAdapter) adapter).notifyDataSetChanged();
						}
						// RESULT_OK tells a caller that started this screen for a result that the
						// review went through.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void callAll() {
					}
				});
	}
}
