/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, keeps a running total of the
 * checked items and sends them to the order confirmation screen. getShopList posts to the
 * cart-list endpoint and fills listBean from the first returned cart. The adapter, its two
 * callbacks, the select-all checkbox and the settle button all read and change that same list, so
 * each change is followed by notifyDataSetChanged and a recomputed total in changeMoney. The edit
 * button comes from outside through setEditButton, and leaving edit mode posts the current
 * quantities through getHttpSaveCount.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.mkbean.MallCart;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MarketBuyBean;
import com.raldeno.xiaozhi.mkbean.ShopCart;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderConfirmActivity;
import com.raldeno.xiaozhi.mkmain.adapter.MkShopItemAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：购物车Fragment
 */
public class MkShopCarFragment extends BaseFragment {

    /**
     * Supplied by setEditButton rather than found in this fragment's layout; CartChangeCount and
     * getHttpSaveCount dereference it, so it has to be set before either runs.
     */
    public Button btnEdit;
    private LinearLayout linMoney;
    private PullToRefreshListView ptfShop;
    private LinearLayout linNodata;
    private MkShopItemAdapter carAdapter;
    private ArrayList<MallCart> listBean;
    private TextView vTotal;
    private Button btnSettle;
    private CheckBox cbGoods;
    /**
     * True while the cart is in edit mode; toggled by btnEdit and copied onto every MallCart so
     * the adapter can draw editing rows.
     */
    private boolean edit;
    private int page;
    /**
     * Reset to zero in initView and incremented on every onResume.
     */
    private int count;
    /**
     * Holds whichever instance most recently ran initView. getShopFragment returns it, and it is
     * null until the first instance has done so and again once that instance is destroyed.
     */
    private static MkShopCarFragment shopFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shop_car);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        count = 0;
        shopFragment = this;
        linMoney = (LinearLayout) findViewById(R.id.linMoney);
        ptfShop = (PullToRefreshListView) findViewById(R.id.ptfShop);
        ptfShop.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linNodata = (LinearLayout) findViewById(R.id.linNodata);
        // linNodata shows whenever the adapter is empty, and setListener also makes it a tap
        // target that reloads the cart.
        ptfShop.setEmptyView(findViewById(R.id.linNodata));
        ptfShop.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        vTotal = (TextView) findViewById(R.id.vTotal);
        btnSettle = (Button) findViewById(R.id.btnSettle);
        cbGoods = (CheckBox) findViewById(R.id.cbGoods);
        edit = false;
    }

    @Override
    protected void initInstance() {
        page = 0;
        listBean = new ArrayList<>();
        // Needs ptfShop from initView and the list created just above; the adapter keeps this same
        // list, so later clear and addAll calls show up after notifyDataSetChanged.
        setShopCar();
    }

    @Override
    protected void initData() {
        // A signed-out user gets no request, so the list stays empty until a pull or a tap on the
        // empty view.
        if (MkSignUtility.IsSignIn())
            getShopList();
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {
        linNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MkSignUtility.IsSignIn()) {
                    getShopList();
                } else MkSignUtility.showSignDialog(activity);
            }
        });

        ptfShop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (MkSignUtility.IsSignIn()) {
                    getShopList();
                } else {
                    // No request runs on this path, so nothing else ends the refresh; without
                    // refreshFinish the pull indicator would keep showing.
                    MkSignUtility.showSignDialog(activity);
                    PullRefreshUtility pullRefreshUtility = new PullRefreshUtility();
                    pullRefreshUtility.refreshFinish(ptfShop);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //选中所有商品
        cbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box; the loop below copies its new state onto
                // every item.
                cbGoods.setChecked(cbGoods.isChecked() ? true : false);
                for (int i = 0; i < listBean.size(); i++) {
                    listBean.get(i).setCheck(cbGoods.isChecked());
                }
                carAdapter.notifyDataSetChanged();
                changeMoney();
            }
        });

    }

    /**
     * 设置view适配器
     */
    private void setViewAdapter() {
        // Gives the adapter the settle button, total label and edit button; btnEdit is still null
        // here unless setEditButton ran first.
        carAdapter.setViewGet(btnSettle, vTotal, btnEdit);
    }

    /**
     * 把购物车填充为列表
     */
    private void setShopCar() {
        carAdapter = new MkShopItemAdapter(context, listBean, new MkShopItemAdapter.ShopItemCallBack() {

            @Override
            public void CartChangeCount() {
                // Runs when the adapter reports a quantity change or removal. Once the list is
                // empty, edit mode is left and the footer hidden, since there is nothing left to
                // edit or pay for.
                changeMoney();
                int buyCount = listBean.size();
                if (buyCount == 0) {
                    btnEdit.setText("编辑");
                    edit = false;
                    linMoney.setVisibility(View.GONE);
                }
            }

            @Override
            public void CartChangeCheck() {
                changeMoney();
                // Select-all ends up checked only if every item is checked; an empty list leaves
                // it true.
                boolean isAllcheck = true;
                for (int i = 0; i < listBean.size(); i++) {
                    if (!listBean.get(i).isCheck()) {
                        isAllcheck = false;
                        break;
                    }
                }
                cbGoods.setChecked(isAllcheck);
            }

        });
        ptfShop.setAdapter(carAdapter);
        setViewAdapter();
    }

    /**
     * 底部显示数目与价格
     */
    private void showAllMoney() {
        if (listBean != null && listBean.size() > 0) {
            linMoney.setVisibility(View.VISIBLE);
        } else {
            linMoney.setVisibility(View.GONE);
        }
        changeMoney();
        // 购物车点击结算
        btnSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断勾选的商品列表
                ArrayList<MallCart> listUp = new ArrayList<>();
                for (int i = 0; i < listBean.size(); i++) {
                    if (listBean.get(i).isCheck()) {
                        listUp.add(listBean.get(i));
                    }
                }

                if (listUp.size() <= 0) {
                    ToastUtility.showToast(context, "请至少选择一种商品结算");
                    return;
                }

                MallGoods goodsBean = new MallGoods();
                // Only the first checked item's shop id is passed; the list holds goods from a
                // single ShopCart, as getShopList loads only the first one.
                goodsBean.setShopId(listUp.get(0).getShopId());

                ArrayList<MarketBuyBean> listCar = new ArrayList<>();

                // 传给确认订单页的商品列表
                for (int i = 0; i < listUp.size(); i++) {
                    MarketBuyBean buyBen = new MarketBuyBean();
                    buyBen.setThumbnailUrl(listUp.get(i).getThumbnailUrl());
                    buyBen.setName(listUp.get(i).getGoodsName());
                    buyBen.setSpec(listUp.get(i).getSpec());
                    buyBen.setPrice(listUp.get(i).getPrice());
                    buyBen.setQuantity(listUp.get(i).getCount());
                    buyBen.setGoodsId(listUp.get(i).getGoodsId());
                    // The cart id is turned into a string by concatenating it with an empty
                    // string.
                    buyBen.setCartid(listUp.get(i).getCartId() + "");
                    buyBen.setUse_score(listUp.get(i).getUse_score());
                    buyBen.setPostPrice(listUp.get(i).getPostPrice());
                    listCar.add(buyBen);
                }

                Intent intent = new Intent();
                intent.putExtra("listData", listCar);
                intent.putExtra("mallGet", goodsBean);
                intent.setClass(context, MkOrderConfirmActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 改变选中的金额
     */
    private void changeMoney() {
        // Sums count × price over checked items in BigDecimal to avoid binary rounding. Example:
        // items of 2 × 3.50 and 1 × 10.00, both checked, give 17.00; unchecking the second gives
        // 7.00. An empty or unchecked list gives 0.
        BigDecimal dMoney = new BigDecimal(0);
        for (int i = 0; i < listBean.size(); i++) {
            if (listBean.get(i).isCheck()) {
                dMoney = new BigDecimal(listBean.get(i).getCount()).multiply(listBean.get(i).getPrice()).add(dMoney);
            }
        }
        String sMoney = String.valueOf(Utility.formatMoney(dMoney));
        vTotal.setText(sMoney);
    }

    /**
     * 获取实例
     */
    public static MkShopCarFragment getShopFragment() {
        return shopFragment;
    }

    /**
     * 设置编辑按钮
     */
    public void setEditButton(Button btnEdit) {
        this.btnEdit = btnEdit;
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MkSignUtility.IsSignIn()) {
                    edit = edit ? false : true;
                    if (edit) {
                        btnEdit.setText("完成");
                    } else {
                        btnEdit.setText("编辑");
                        // Leaving edit mode posts the current quantities to the server; an empty
                        // cart skips the request.
                        if (listBean != null && listBean.size() > 0)
                            getHttpSaveCount();
                    }
                    for (int i = 0; i < listBean.size(); i++) {
                        listBean.get(i).setEdit(edit);
                    }
                    carAdapter.notifyDataSetChanged();
                } else {
                    MkSignUtility.showSignDialog(activity);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A signed-out user sees an empty cart with the footer hidden; a signed-in user's list is
        // not reloaded here.
        if (!MkSignUtility.IsSignIn()) {
            listBean.clear();
            carAdapter.notifyDataSetChanged();
            linMoney.setVisibility(View.GONE);
        }
        count++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points at this instance, so a newer
        // instance that already ran initView stays reachable.
        if (shopFragment == this)
            shopFragment = null;
    }

    /**
     * 获取购物车列表
     */
    public void getShopList() {
        // Select-all is cleared before loading; CartChangeCheck sets it again as items are
        // toggled.
        cbGoods.setChecked(false);
        HttpTask httpTask = new HttpTask(context);
        map = new HashMap<>();
        // The client id here comes from getClientBean().getUcode(), while getHttpSaveCount uses
        // getClientId().
        map.put("clientId", MkSignUtility.getClientBean().getUcode());
        map.put("token", MkSignUtility.getClientToken());
        httpTask.excutePosetRequest(ServerUrlEnum.SHOPCART_LISTCART, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                PullRefreshUtility pu = new PullRefreshUtility();
                pu.refreshFinish(ptfShop);
            }

            @Override
            public void callSuccess(String result) {
                ArrayList<ShopCart> listResult = JsonUtility.fromList(result, "info", ShopCart.class);
                // Only the first ShopCart's goods are shown. A null or empty result empties the
                // list. showAllMoney still runs, refreshing the footer visibility and the total.
                listBean.clear();
                if (listResult != null && listResult.size() > 0) {
                    listBean.addAll(listResult.get(0).getGoodsList());
                    ptfShop.onRefreshComplete();
                }
                carAdapter.notifyDataSetChanged();
                showAllMoney();
            }
        });
    }

    /**
     * 保存购物车商品
     */
    private void getHttpSaveCount() {
        for (int i = 0; i < listBean.size(); i++) {
            // Copies each cartId into id before listBean is serialized as cartList, so every saved
            // entry carries its cart id in the id field.
            listBean.get(i).setId(listBean.get(i).getCartId());
        }
        // Disabled while the save runs and re-enabled in callAll, so another toggle can't start an
        // overlapping save.
        btnEdit.setEnabled(false);
        HttpTask httpTask = new HttpTask(context);
        map = new HashMap<>();
        map.put("clientId", MkSignUtility.getClientId());
        // The shop id comes from the client's belongId, not from the items.
        map.put("shopId", MkSignUtility.getClientBean().getBelongId());
        map.put("cartList", JsonUtility.ArrayToJson(listBean));
        map.put("token", MkSignUtility.getClientToken());
        httpTask.excutePosetRequest(ServerUrlEnum.SHOPCART_SAVEGOODS, map, false, new HttpCallBack() {
            @Override
            public void callAll() {
                btnEdit.setEnabled(true);
            }

            @Override
            public void callSuccess(String result) {

            }

        });
    }

    /**
     * Stores the flag under the key "defultPage" in the arguments bundle.
     */
    public static MkShopCarFragment newInstance(boolean defultPage) {
        MkShopCarFragment fragment = new MkShopCarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("defultPage", defultPage);
        fragment.setArguments(bundle);
        return fragment;
    }

}
