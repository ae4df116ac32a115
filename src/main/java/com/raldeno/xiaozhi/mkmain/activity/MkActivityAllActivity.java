/*
 * Shows the goods that belong to one activity record, whose id arrives as the ACTIVITY_ID intent
 * extra. onCreate binds the views, then builds the list and adapter and starts the first request,
 * and then wires the listeners. The same getHttpGoods request runs again on every pull-down. A
 * successful reply replaces the list contents in place, refreshes the grid, loads the header image
 * and sets the title from the activity's name, while callAll ends the pull-to-refresh state.
 * Tapping a cell opens MkPreciousDetailActivity with that goods' id.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallActivity;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkmain.adapter.MkMallGoodsAdapter;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动对应的商品
 */
public class MkActivityAllActivity extends BaseActivity {

    private PullToRefreshScrollView ptfActivity;
    private ImageView igHead;
    private UnSlideGridView gvGoods;
    private ArrayList<MallGoods> listBean;
    /**
     * The activity id read from the intent; it is sent to the server as refId on every request.
     */
    private String refId;
    private MkMallGoodsAdapter goodsAdapter;

    public static final String ACTIVITY_ID = "activityId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mk_activity_all);

        initView();
        initInstance();
        initListener();
    }

    private void initView() {
        ptfActivity = (PullToRefreshScrollView) findViewById(R.id.ptfActivity);
        igHead = (ImageView) findViewById(R.id.igHead);
        gvGoods = (UnSlideGridView) findViewById(R.id.gvGoods);
        // 设置下滑刷新
        ptfActivity.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initInstance() {
        listBean = new ArrayList<MallGoods>();
        // The adapter holds this same list object, so later updates must change it in place rather
        // than replace it.
        goodsAdapter = new MkMallGoodsAdapter(context, listBean);
        gvGoods.setAdapter(goodsAdapter);
        refId = getIntent().getStringExtra(ACTIVITY_ID);
        getHttpGoods();
    }

    private void initListener() {
        ptfActivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getHttpGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched from the adapter through the parent view, so it matches what
                // the grid showed at that position.
                MallGoods mallGoods = (MallGoods) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("goodsId", mallGoods.getGoodsId());
                intent.setClass(context, MkPreciousDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取商品信息
     */
    private void getHttpGoods() {
        HttpTask httpTask = new HttpTask(context);
        // map is an inherited field, not a local; each request replaces it with a fresh map
        // holding only refId.
        map = new HashMap<String, Object>();
        map.put("refId", refId);
        httpTask.excutePosetRequest(ServerUrlEnum.HOME_ACTIVITY, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                // Ends the refresh state that a pull-down started, so the indicator does not stay
                // shown.
                PullRefreshUtility pu = new PullRefreshUtility();
                pu.refreshFinish(ptfActivity);
            }

            @Override
            public void callSuccess(String result) {
                // The reply's "info" object is parsed into a MallActivity carrying the goods list,
                // header image URL and name.
                MallActivity mallActivity = JsonUtility.fromBean(result, "info", MallActivity.class);
                // Clearing before addAll makes a refresh replace the goods rather than append to
                // them, and the adapter's reference stays valid.
                listBean.clear();
                listBean.addAll(mallActivity.getListGoods());
                goodsAdapter.notifyDataSetChanged();
                // 显示头部
                MkIgUtility iu = new MkIgUtility(context);
                iu.ShowHttpImage(igHead, mallActivity.getImgurl());
                setTitleText(mallActivity.getName());
            }
        });
    }

}
