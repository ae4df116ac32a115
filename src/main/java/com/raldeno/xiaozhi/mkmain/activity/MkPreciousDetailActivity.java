/*
 * Shows one goods item whose id comes from the GOODS_ID extra and offers sharing, chat,
 * collecting, adding to cart and buying. The detail request runs at creation and fills mallGoods,
 * then initResult fills the views; until then share, collect, add and buy do nothing because they
 * check mallGoods for null. Buying goes showBuyDialog, then a spec dialog chosen by the number of
 * spec groups, then stockChosen, which either posts the cart request or opens
 * MkOrderConfirmActivity with a one-item list. Collecting toggles between two endpoints by the
 * collect flag, where 1 means collected, and every request builds its parameters in the inherited
 * map field.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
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
import com.raldeno.xiaozhi.hxim.activity.ChatActivity;
import com.raldeno.xiaozhi.mkbean.HxChatbean;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsStock;
import com.raldeno.xiaozhi.mkbean.MarketBuyBean;
import com.raldeno.xiaozhi.mkbean.SpecModel;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mksenum.MkMarketDialogEnum;
import com.raldeno.xiaozhi.mkview.MkBuyDialog;
import com.raldeno.xiaozhi.mkview.MkDialogBuy;
import com.raldeno.xiaozhi.mkview.MkShareDialog;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.AdvertHorizontalUtil;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商城商品详情
 */
public class MkPreciousDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the goods id this screen reads.
	 */
	public static final String GOODS_ID = "goodsId";
	private RelativeLayout relAd;
	private ViewPager vpAd;
	private LinearLayout linPoint;
	private TextView vName, vPrice, vStock, vSpec, vEvalution;
	private Button btnTalk, btnCollect, btnCar, btnAdd, btnBuy, btnShare;

	/**
	 * Read from the intent and used as the goods id in the detail, collect, cart and share
	 * requests.
	 */
	private String goodsId;
	/**
	 * Null until the detail response arrives; listeners that need it check for null.
	 */
	private MallGoods mallGoods;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_precious_detail);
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
		vStock = (TextView) findViewById(R.id.vStock);
		vSpec = (TextView) findViewById(R.id.vSpec);
		vEvalution = (TextView) findViewById(R.id.vEvalution);
		btnTalk = (Button) findViewById(R.id.btnTalk);
		btnCollect = (Button) findViewById(R.id.btnCollect);
		btnCar = (Button) findViewById(R.id.btnCar);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnBuy = (Button) findViewById(R.id.btnBuy);
		btnShare = getTitleOterButton("分享");
		setTitleText("商品详情");
		// 图片区域高度与屏幕宽度一致
		ViewGroup.LayoutParams params = relAd.getLayoutParams();
		// The LayoutParams object is changed in place during onCreate, before the first layout, so
		// the picture area becomes a square as wide as the screen.
		params.height = WindowSizeUtil.getWidth(context);
	}

	private void initInstance() {
		goodsId = getIntent().getStringExtra(GOODS_ID);
		getHttpDetail();
	}

	/** 按钮只在详情返回后可用，监听中读取mallGoods */
	private void initListener() {
		vEvalution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes only goodsId, so reviews can be opened before the detail has loaded.
				intent.putExtra(MkPreciousEvaluteActivity.GOODS_ID, goodsId);
				intent.setClass(context, MkPreciousEvaluteActivity.class);
				startActivity(intent);
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mallGoods != null) {
					MkShareDialog shareDialog = new MkShareDialog(activity);
					shareDialog.setShareDialogData(mallGoods.getName(),
							Utility.formatMoney(mallGoods.getPrice()), mallGoods.getThumbnailUrl(),
							ServerUrlEnum.SHARE_GOODSDETAIL.getMethod() + "?goodsId=" + goodsId);
					shareDialog.show();
				}
			}
		});
		btnTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MkSignUtility.IsSignIn()) {
					getHttpChat();
				} else {
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		btnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sign-in check comes first, so a signed-out user gets the sign dialog even
				// before the detail arrives.
				if (!MkSignUtility.IsSignIn()) {
					MkSignUtility.showSignDialog(activity);
				} else if (mallGoods != null) {
					getHttpCollect();
				}
			}
		});
		btnCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回到主界面的购物车页
				Intent intent = new Intent();
				// FORMSOURCE set to true is the flag MkTabMainActivity receives for this jump.
				intent.putExtra(MkTabMainActivity.FORMSOURCE, true);
				intent.setClass(context, MkTabMainActivity.class);
				startActivity(intent);
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyDialog(MkMarketDialogEnum.MARKET_CART);
			}
		});
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyDialog(MkMarketDialogEnum.MARKET_BUY);
			}
		});
	}

	private void initResult() {
		// The banner pages through mallGoods.getList() with an interval value of 3000; both
		// callbacks are empty, so taps and page changes trigger nothing here.
		AdvertHorizontalUtil advertHorizontalUtil = new AdvertHorizontalUtil(activity, vpAd,
				linPoint, mallGoods.getList(), 3000, new AdvertHorizontalUtil.AdvertisCallBack() {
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
		vStock.setText(new StringBuffer("库存：").append(mallGoods.getStock()));
		// 每组规格一行，如“颜色：红 蓝”
		StringBuffer spec = new StringBuffer();
		// Example: groups 颜色 [红, 蓝] and 尺寸 [S] give "颜色：红 蓝 " then a newline and "尺寸：S ", with a
		// space after every value, including the last.
		for (SpecModel model : mallGoods.getListSpecModel()) {
			if (spec.length() > 0) {
				spec.append("\n");
			}
			spec.append(model.getName()).append("：");
			for (String value : model.getListSpec()) {
				spec.append(value).append(" ");
			}
		}
		vSpec.setText(spec.toString());
		setCollectText();
	}

	private void setCollectText() {
		// Only the value 1 shows the collected text; any other value shows the plain collect
		// label.
		btnCollect.setText(mallGoods.getCollect() == 1 ? "已收藏" : "收藏");
	}

	/** 加入购物车或立即购买，都要先登录并选择型号和数量；只有一组规格时直接列出各型号 */
	private void showBuyDialog(final MkMarketDialogEnum dialogEnum) {
		// Cases in order: signed out opens the sign dialog; more than one spec group uses
		// MkDialogBuy; zero or one group uses MkBuyDialog; a null mallGoods does nothing.
		if (!MkSignUtility.IsSignIn()) {
			MkSignUtility.showSignDialog(activity);
		} else if (mallGoods != null && mallGoods.getListSpecModel().size() > 1) {
			MkDialogBuy dialogBuy = new MkDialogBuy(activity, dialogEnum, mallGoods,
					new MkDialogBuy.StockChoice() {
						@Override
						public void StockChoice(MallGoodsStock mallGoodsStock, int count) {
							stockChosen(dialogEnum, mallGoodsStock, count);
						}
					});
			dialogBuy.show();
		} else if (mallGoods != null) {
			new MkBuyDialog(activity, dialogEnum, mallGoods, new MkBuyDialog.StockChoice() {
				@Override
				public void StockChoice(MallGoodsStock stock, int count) {
					stockChosen(dialogEnum, stock, count);
				}
			}).show();
		}
	}

	/**
	 * Both dialog types call back here with the chosen stock and count.
	 */
	private void stockChosen(MkMarketDialogEnum dialogEnum, MallGoodsStock stock, int count) {
		if (dialogEnum == MkMarketDialogEnum.MARKET_CART) {
			getHttpAddCart(stock, count);
		} else {
			// Any value other than MARKET_CART, such as MARKET_BUY, goes to order confirmation.
			startOrderConfirm(stock, count);
		}
	}

	private void startOrderConfirm(MallGoodsStock stock, int count) {
		// A single purchase is wrapped in a list so the confirm screen gets the same shape as a
		// multi-item order.
		ArrayList<MarketBuyBean> listBuy = new ArrayList<MarketBuyBean>();
		MarketBuyBean buyBean = new MarketBuyBean();
		buyBean.setThumbnailUrl(mallGoods.getThumbnailUrl());
		buyBean.setName(mallGoods.getName());
		buyBean.setSpec(stock.getSpec());
		// Price comes from the chosen stock entry, not from the goods' display price.
		buyBean.setPrice(stock.getPrice());
		buyBean.setQuantity(count);
		buyBean.setGoodsId(mallGoods.getGoodsId());
		listBuy.add(buyBean);
		Intent intent = new Intent();
		intent.putExtra("listData", listBuy);
		intent.putExtra("mallGet", mallGoods);
		intent.setClass(context, MkOrderConfirmActivity.class);
		startActivity(intent);
	}

	/** 获取商品详情，登录时带上用户以得到收藏状态 */
	private void getHttpDetail() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("goodsId", goodsId);
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_GETDETAIL, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// Replaces mallGoods with the response's "info" object, and initResult
						// then uses it for every view.
						mallGoods = JsonUtility.fromBean(result, "info", MallGoods.class);
						initResult();
					}

					@Override
					public void callAll() {
					}
				});
	}

	/** 已收藏时取消收藏，否则收藏 */
	private void getHttpCollect() {
		// Captured before the request, so success sets the flag to the opposite state; example:
		// collect 1 calls the delete endpoint, then sets 0, shows 收藏 and toasts 已取消收藏.
		final boolean isStore = mallGoods.getCollect() == 1;
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("goodsId", goodsId);
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(isStore ? ServerUrlEnum.STORE_DELGOODSSTORE
				: ServerUrlEnum.STORE_SAVEGOODSSTORE, map, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				mallGoods.setCollect(isStore ? 0 : 1);
				setCollectText();
				ToastUtility.showToast(context, isStore ? "已取消收藏" : "收藏成功");
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void getHttpAddCart(MallGoodsStock stock, int count) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("shopId", mallGoods.getShopId());
		map.put("goodsId", goodsId);
		map.put("spec", stock.getSpec());
		map.put("count", count);
		httpTask.excutePosetRequest(ServerUrlEnum.SHOPCART_ADDGOODS, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "已加入购物车");
						// Sends the NEW_CART broadcast with no payload once the item is added, so
						// receivers can reload the cart.
						new MkBroadSend(activity).SendBroad(MkBroadIntent.NEW_CART, null);
					}

					@Override
					public void callAll() {
					}
				});
	}

	private void getHttpChat() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// The school id comes from the signed-in client's belongId, so this runs only after the
		// sign-in check in the talk listener.
		map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETKEFUINFO, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						HxChatbean chatbean = JsonUtility.fromBean(result, "info", HxChatbean.class);
						Intent intent = new Intent();
						intent.setClass(context, ChatActivity.class);
						// Opens the chat with the returned ucode as the user name and nickName as
						// the display name.
						intent.putExtra("toChatUsername", chatbean.getUcode());
						intent.putExtra("toChatUsernick", chatbean.getNickName());
						startActivity(intent);
					}

					@Override
					public void callAll() {
					}
				});
	}
}
