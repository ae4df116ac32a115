/*
 * A bottom dialog for buying one item of goods. It shows the goods' image, price and total stock,
 * and lists the stock variants in a grid backed by BuyDialogAdapter. Picking a variant sets
 * stockBean and refreshes the price, stock and spec labels. The shared countBuy is changed by the
 * minus and plus buttons and by typing, and it is capped by the variant's stock once a variant is
 * chosen. Confirm checks that a variant was chosen, that it has stock and that the count is not
 * zero. It then passes the variant and count to StockChoice and dismisses.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsStock;
import com.raldeno.xiaozhi.mksenum.MkMarketDialogEnum;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.math.BigDecimal;

public class MkBuyDialog extends Dialog{

	private LayoutInflater inflater;

	private ImageView igHead,igClose;
	private TextView vMoney,vStock,vSpec;
	private Button btnMinus,btnSure,btnPlus;
	private EditText edCount;
	private GridView gvModle;

	private BuyDialogAdapter buyAdapter;
	/**
	 * Stays null until the grid reports a choice; the plus button and the text watcher use its
	 * stock as the upper bound once it is set.
	 */
	private MallGoodsStock stockBean;// 当前选中的型号
	/**
	 * The count to buy; it can be 0 only right after a variant with no stock is chosen.
	 */
	private int countBuy;

	// 回调
	private StockChoice stockChoice;
	private Activity activity;
	private LinearLayout linAll;
	private MkIgUtility iu;
	private MallGoods mallBean;
	private BigDecimal stringMoney;

	public MkBuyDialog(Activity context, MkMarketDialogEnum dialogType, MallGoods bean,
					   StockChoice stockChoice) {
		super(context,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		setContentView(R.layout.dialog_buy_mk);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		this.activity=context;
		this.mallBean=bean;
		this.stockChoice = stockChoice;

		final Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);

		iu=new MkIgUtility(context);
		//获取屏幕的高度和宽度
		int height=WindowSizeUtil.getHeight(context);
		int width=WindowSizeUtil.getWidth(context);

		linAll = (LinearLayout) findViewById(R.id.linAll);
		final ViewGroup.LayoutParams params =linAll.getLayoutParams();
		// Full screen width and 60% of the height, placed at the bottom by the window gravity set
		// above.
		params.height = (int) ((double) height * 0.6);
		params.width= width;

		// Fades the content in over 300 ms when the dialog first lays out.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		inflater=LayoutInflater.from(context);
		linAll.setAnimation(anim);

		// 初始化
		countBuy=1;

		igHead = (ImageView) findViewById(R.id.igHead);
		igClose = (ImageView) findViewById(R.id.igClose);

		vMoney = (TextView) findViewById(R.id.vMoney);
		vStock = (TextView) findViewById(R.id.vStock);
		vSpec = (TextView) findViewById(R.id.vModle);

		btnMinus = (Button) findViewById(R.id.btnMinus);
		edCount = (EditText) findViewById(R.id.edCount);
		btnPlus = (Button) findViewById(R.id.btnPlus);

		btnSure = (Button) findViewById(R.id.btnSure);

		gvModle = (GridView) findViewById(R.id.gvModle);

		// Until a variant is chosen, the label shows the goods' total stock.
		vStock.setText(new StringBuffer("库存：").append(String.valueOf(bean.getStock())));

		// 显示价格
		vMoney.setText(Utility.formatMoney(bean.getPrice()));

		vSpec.setText("请选择型号");

		Utility.setInputCount(edCount, 2);

		edCount.setText(String.valueOf(countBuy));

		initModle();
		initListener();
	}

	// 初始化界面动态数据
	private void initModle() {
		
		// 显示图片
		iu.ShowHttpImage(igHead, mallBean.getThumbnailUrl());

		for(int i =0;i<mallBean.getStockList().size();i++){
			mallBean.getStockList().get(i).setEdit(true);// 全部都可以编辑
		}
				
		buyAdapter = new BuyDialogAdapter(activity, mallBean.getStockList(),
				new BuyDialogAdapter.ItemChoice() {
					@Override
					public void ChoiceItem(int position, MallGoodsStock mallGoodsStock) {
						
						// Marks only the tapped entry as checked in the shared stock list, so the
						// grid's next redraw shows a single selection.
						for (int i = 0; i < mallBean.getStockList().size(); i++) {
							if (i != position) {
								mallBean.getStockList().get(i).setCheck(false);
							} else {
								mallBean.getStockList().get(i).setCheck(true);
							}
						}
						
						vSpec.setText(mallGoodsStock.getSpec());
						// 显示价格
						vMoney.setText(Utility.formatMoney(mallGoodsStock.getPrice()));

						vStock.setText(new StringBuffer("库存：").append(mallGoodsStock.getStock()).toString());
						
						// A variant with no stock sets the count to 0, which confirm then rejects;
						// any other variant resets the count to 1.
						if(mallGoodsStock.getStock()==0){
							edCount.setText("0");
							countBuy=0;
						}else{
							edCount.setText("1");
							countBuy=1;
						}

						// Stored last, so from now on the plus button and typing are bounded by
						// this variant's stock instead of the goods total.
						stockBean = mallGoodsStock;
					}
				});
		gvModle.setAdapter(buyAdapter);
	}

	private void initListener() {
		igClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MkBuyDialog.this.dismiss();
			}
		});

		btnMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count never goes below 1 by this button; at 1 it only shows a toast.
				if (countBuy > 1) {
					countBuy = countBuy - 1;
					edCount.setText(String.valueOf(countBuy));

				} else {
					ToastUtility.showToast(activity, "数量不能小于1");
				}

			}
		});

		btnPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a variant the limit is the goods total; with total 3 and count 3, the
				// tap shows a toast and the count stays 3.
				if (stockBean == null) {
					if (countBuy < mallBean.getStock()) {
						countBuy = countBuy + 1;
					} else {
						ToastUtility.showToast(activity, "超过库存上限！");
					}

				} else if (stockBean != null) {
					if (countBuy < stockBean.getStock()) {
						countBuy = countBuy + 1;
					} else {
						ToastUtility.showToast(activity, "超过库存上限！");
					}

				}
				// Rewriting the field fires the text watcher, which parses the same number back
				// into countBuy.
				edCount.setText(String.valueOf(countBuy));
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order: no variant, then a variant with zero stock, then a zero
				// count; only when all pass does the callback run.
				if (stockBean == null) {
					ToastUtility.showToast(activity, "请选择型号");

				} else if (stockBean != null && stockBean.getStock() == 0) {// 当前型号库存为0
					ToastUtility.showToast(activity, "超过库存数量");

				} else if (countBuy == 0) {
					ToastUtility.showToast(activity,
							"请至少选择一件商品");

				} else {
					stockChoice.StockChoice(stockBean, countBuy);
					MkBuyDialog.this.dismiss();
				}

			}
		});

		edCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field with a count of 0 restores 1, so the shown text and countBuy
				// agree again.
				if ((!hasFocus) && countBuy == 0) {
					countBuy = 1;
					edCount.setText(String.valueOf(countBuy));
				}
			}
		});

		edCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
								int count) {

				// An empty field counts as 1 even though the field stays empty.
				if(edCount.getText().toString().length()<=0){
					countBuy=1;
					
				}else{
					// The value is clamped to the variant's stock without rewriting the field:
					// typing 50 with stock 8 gives countBuy 8 while the field still shows 50.
					// Before a variant is chosen there is no clamp.
					countBuy =Integer.valueOf(edCount.getText().toString());

					if(stockBean != null){
						if(countBuy>stockBean.getStock()){
							countBuy=stockBean.getStock();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Receives the chosen variant and the count after confirm's checks pass, just before the
	 * dialog closes.
	 */
	public interface StockChoice {
		public void StockChoice(MallGoodsStock stock, int buyDCount);
	}
}
