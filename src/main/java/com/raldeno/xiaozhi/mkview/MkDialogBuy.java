/*
 * Shows a bottom-anchored purchase dialog for one goods item: its image, price and total stock,
 * plus one row per spec group with a grid of options. When an option changes, the dialog rebuilds
 * the checked set, asks ModleChoiceUtility which options stay selectable, and looks for a stock
 * entry whose spec equals the checked options joined by "-". A match switches the shown price and
 * stock to that entry. The count, changed by the minus and plus buttons or by typing, is capped by
 * the matched entry's stock or, before a match, by the item's total stock. Confirming passes the
 * matched entry and the count to the StockChoice callback; countBuy and stockBean carry this state
 * between the listeners.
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
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.DialogModle;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsStock;
import com.raldeno.xiaozhi.mkbean.SpecModel;
import com.raldeno.xiaozhi.mksenum.MkMarketDialogEnum;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.ModleChoiceUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MkDialogBuy extends Dialog{
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout linAll;//根布局
	private MkIgUtility iu;
	private ImageView igHead,igClose;
	private TextView vMoney,vStock,vSpec;
	private LinearLayout linModle;//属性布局
	private Button btnMinus,btnPlus,btnSure;
	private EditText edCount;//购买数量
	private MallGoods mallBean;//商品实体类
	/**
	 * Starts at 1. It is kept at 1 or more by the minus button, but becomes 0 when the text field
	 * is cleared.
	 */
	private int countBuy;//选择购买的数量
	private BigDecimal stringMoney;//选择的钱
	/**
	 * Null until the checked options match a stock entry's spec, and set back to null whenever
	 * they stop matching; the plus and confirm buttons depend on this.
	 */
	private MallGoodsStock stockBean;//选择的规格
	private StockChoice stockChoice;//回调监听
	
	public MkDialogBuy(
			Activity activity, 
			MkMarketDialogEnum treasure,
			MallGoods mallBean,
			StockChoice stockChoice) {
		super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		super.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		super.setContentView(R.layout.dialog_mk_buy);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
		this.activity=activity;
		this.mallBean=mallBean;
		this.stockChoice=stockChoice;
		super.getWindow().setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
		iu=new MkIgUtility(activity);
		int height=WindowSizeUtil.getHeight(activity);
		int width=WindowSizeUtil.getWidth(activity);
		linAll=(LinearLayout)super.findViewById(R.id.linAll);
		ViewGroup.LayoutParams params=linAll.getLayoutParams();
		// The root layout takes 60% of the window height and its full width, e.g. a 1920 px tall
		// window gives 1152 px.
		params.height=(int)(height*0.6);
		params.width=width;
		AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
		anim.setDuration(300);
		inflater = LayoutInflater.from(activity);
		linAll.setAnimation(anim);
		countBuy=1;
		igHead=(ImageView)super.findViewById(R.id.igHead);
		igClose=(ImageView)super.findViewById(R.id.igClose);
		vMoney=(TextView)super.findViewById(R.id.vMoney);
		vStock=(TextView)super.findViewById(R.id.vStock);
		vSpec=(TextView)super.findViewById(R.id.vModle);
		linModle=(LinearLayout)super.findViewById(R.id.linModel);
		btnMinus=(Button)super.findViewById(R.id.btnMinus);
		edCount=(EditText)super.findViewById(R.id.edCount);
		btnPlus=(Button)super.findViewById(R.id.btnPlus);
		btnSure=(Button)super.findViewById(R.id.btnSure);
		vStock.setText(new StringBuffer("库存：")
				.append(String.valueOf(mallBean.getStock())));
		vMoney.setText(Utility.formatMoney(mallBean.getPrice()));
		vSpec.setText("请选择型号");
		Utility.setInputCount(edCount, 2);
		// The text watcher is only added later in initListener, so writing the initial "1" here
		// does not run it.
		edCount.setText(String.valueOf(countBuy));
		initModle();
		initListener();
	}
	/**
	 * 初始化属性
	 */
	private void initModle(){
		final ArrayList<SpecModel>listModle=mallBean.getListSpecModel();
		final ArrayList<MallGoodsStock>listStock=mallBean.getStockList();
		final ArrayList<DialogModle> listAllSpec[]=new ArrayList[listModle.size()];
		final ArrayList<DialogBuyAdapter>listAdapter=new ArrayList<DialogBuyAdapter>();
		iu.ShowHttpImage(igHead, mallBean.getThumbnailUrl());
		if(listModle!=null&&listModle.size()>0){
			for(int i=0;i<listModle.size();i++){
				// 这里需要注意的是布局view需要使用LayoutInflater来获得，不然无法获取；
				View v=inflater.inflate(R.layout.item_mk_dialog_buy, null);
				// The row's view id is its group index.
				v.setId(i);
				TextView vModle=(TextView)v.findViewById(R.id.vModle);
				vModle.setText(listModle.get(i).getName());
				UnSlideGridView gvModle=(UnSlideGridView)v.findViewById(R.id.gvModle);
				ArrayList<String>listSpec=listModle.get(i).getListSpec();
				ArrayList<DialogModle> listItem=new ArrayList<DialogModle>();
				for(int j=0;j<listSpec.size();j++){
					DialogModle dialogModle=new DialogModle();
					dialogModle.setSpec(listSpec.get(j));
					dialogModle.setCheck(false);
					dialogModle.setEdit(true);
					listItem.add(dialogModle);
				}
				// The list holds the same DialogModle objects handed to this group's adapter, so
				// check and edit flags changed through listAllSpec show up in the grid after
				// notifyDataSetChanged.
				listAllSpec[i]=new ArrayList<DialogModle>();
				listAllSpec[i].addAll(listItem);
				DialogBuyAdapter buyAdapter=new DialogBuyAdapter(activity, listItem,new DialogBuyAdapter.ItemChoice() {
					
					@Override
					public void ChoiceItem(int position, DialogModle dialogModle) {
						int x=0,y=0;
								String s="";
								//控制互斥
								for(x=0;x<listModle.size();x++){
									for(y=0;y<listModle.get(x).getListSpec().size();y++){
										if(listAllSpec[x].get(y).isCheck()){
											if(s.length()>0){
												s=s+"|"+String.valueOf(x)+","+listAllSpec[x].get(y).getSpec();
											}else{
												s=s+String.valueOf(x)+","+listAllSpec[x].get(y).getSpec();
											}
										}
									}
								}
								if(s.length()>0){
									// Each result is read as "groupIndex,itemIndex". Every option
									// is disabled first, and then only the listed ones are enabled
									// again.
									ArrayList<String> listResult=ModleChoiceUtility.getInit(s, listStock, listModle);
									for(int n=0;n<listAllSpec.length;n++){
										for(int p=0;p<listAllSpec[n].size();p++){
											listAllSpec[n].get(p).setEdit(false);
										}
									}
									for(int m=0;m<listResult.size();m++){
										String[] colum=listResult.get(m).split(",");
										x=Integer.parseInt(colum[0]);
										y=Integer.parseInt(colum[1]);
										listAllSpec[x].get(y).setEdit(true);
									}
									// Every group's grid is refreshed, because one choice can
									// change which options are allowed in the other groups.
									for(int z=0;z<listAdapter.size();z++){
										listAdapter.get(z).notifyDataSetChanged();
									}
									//判断是不是已经完成选择，显示规格
									String modleString="";
									for(x=0;x<listAllSpec.length;x++){
										for(y=0;y<listAllSpec[x].size();y++){
											if(listAllSpec[x].get(y).isCheck()){
												if(modleString.length()>0){
													modleString=modleString+"-"+listAllSpec[x].get(y).getSpec();
												}else{
													modleString=modleString+listAllSpec[x].get(y).getSpec();
												}
											}
										}
									}
									// Every entry that does not match resets the display and
									// clears stockBean. The loop stops at the first match, so
									// those resets only remain in effect when no entry matches.
									for(int num=0;num<listStock.size();num++){
										if(modleString.equals(listStock.get(num).getSpec())){
											int stock=listStock.get(num).getStock();
											vStock.setText("库存："+String.valueOf(stock));
											vSpec.setText("型号："+listStock.get(num).getSpec());
											stringMoney=listStock.get(num).getPrice();
											vMoney.setText(Utility.formatMoney(stringMoney));
											stockBean=listStock.get(num);
											// A count typed before the spec was chosen is capped by its stock too.
											if(countBuy>stock){
												countBuy=stock;
											}
											break;
										}else{
											vStock.setText(new StringBuffer("库存：")
													.append(String.valueOf(mallBean.getStock())));
											vMoney.setText(Utility.formatMoney(mallBean.getPrice()));
											vSpec.setText("请选择型号");
											stringMoney=new BigDecimal(0);
											stockBean=null;
										}
									}
								}else{
									// With nothing checked, the result is not used, every item
									// becomes selectable again and the chosen stock entry is dropped.
									ModleChoiceUtility.getInit(s, listStock, listModle);
									vStock.setText(new StringBuffer("库存：")
											.append(String.valueOf(mallBean.getStock())));
									vMoney.setText(Utility.formatMoney(mallBean.getPrice()));
									vSpec.setText("请选择型号");
									stringMoney=new BigDecimal(0);
									stockBean=null;
									for(int n=0;n<listAllSpec.length;n++){
										for(int p=0;p<listAllSpec[n].size();p++){
											listAllSpec[n].get(p).setEdit(true);
										}
									}
									for(int z=0;z<listAdapter.size();z++){
										listAdapter.get(z).notifyDataSetChanged();
									}
								}
					}
				});
				listAdapter.add(buyAdapter);
				gvModle.setAdapter(buyAdapter);
				linModle.addView(v);
			}
		}
	}
	/**
	 * 监听
	 */
	private void initListener(){
		igClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The minus button never takes the count below 1.
				if(countBuy>1){
					countBuy=countBuy-1;
					edCount.setText(String.valueOf(countBuy));
				}else{
					ToastUtility.showToast(activity, "数量不能小于1");
				}
			}
		});
		btnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before a spec is matched, the limit is the item's total stock; after a match, it
				// is that entry's stock. The field is rewritten even when the count is already at
				// the limit.
				if(stockBean==null){
					if(countBuy<mallBean.getStock()){
						countBuy=countBuy+1;
					}else{
						ToastUtility.showToast(activity, "超过库存上限！");
					}
				}else if(stockBean!=null){
					if(countBuy<stockBean.getStock()){
						countBuy=countBuy+1;
					}else{
						ToastUtility.showToast(activity, "超过库存上限！");
					}
				}
				edCount.setText(String.valueOf(countBuy));
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming needs a matched stock entry and a count of at least 1. The dialog
				// closes only after the callback.
				if(stockBean==null){
					ToastUtility.showToast(activity, "请选择型号");
				}else if(countBuy<1){
					ToastUtility.showToast(activity, "请至少选择一件商品");
				}else{
					stockChoice.StockChoice(stockBean, countBuy);
					dismiss();
				}
			}
		});
		edCount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(edCount.getText().toString().length()>0){
					// The typed value is capped only once a stock entry is matched. An empty field
					// sets the count to 0, which the confirm button rejects.
					countBuy=Integer.valueOf(edCount.getText().toString());
					if(stockBean!=null){
						if(countBuy>stockBean.getStock()){
							countBuy=stockBean.getStock();
						}
					}
				}else{
					countBuy=0;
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
	 * Called only from the confirm button, with a non-null stock entry and a count of at least 1.
	 */
	public interface StockChoice{
		void StockChoice(MallGoodsStock mallGoodsStock,int count);
	}
}
