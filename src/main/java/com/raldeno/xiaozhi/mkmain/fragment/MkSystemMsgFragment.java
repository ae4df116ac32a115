/*
 * Shows the client's system notices in a pull-to-refresh list. getHttpMessage posts the client id,
 * token and the system-message type to the notice-list endpoint and puts the returned items into
 * listBean, which the adapter shares. A pull down sets page to 0 and fetches again; initInstance
 * relies on ptfList from initView.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.mkbean.MessageInfoBean;
import com.raldeno.xiaozhi.mkbean.SysNotice;
import com.raldeno.xiaozhi.mkmain.adapter.MkMessageAllAdapter;
import com.raldeno.xiaozhi.mksenum.MkMessageReceiveEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：系统消息
 */
public class MkSystemMsgFragment extends BaseFragment {

    private PullToRefreshListView ptfList;
    private MkMessageAllAdapter adapter;
    private int page;
    private ArrayList<SysNotice> listBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mk_message);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ptfList = (PullToRefreshListView) findViewById(R.id.ptfList);
        ptfList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptfList.setEmptyView(findViewById(R.id.linNodata));
    }

    @Override
    protected void initInstance() {
        // The adapter keeps this same list, so the changes in getHttpMessage show after
        // notifyDataSetChanged.
        listBean = new ArrayList<>();
        adapter = new MkMessageAllAdapter(context, listBean);
        ptfList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getHttpMessage();
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListener() {
        ptfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is never set to anything but 0, so every response replaces the list instead
                // of appending to it.
                page = 0;
                getHttpMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getHttpMessage() {
        HttpTask httpTask = new HttpTask(context);
        map = new HashMap<>();
        map.put("clientId", MkSignUtility.getClientId());
        map.put("token", MkSignUtility.getClientToken());
        // The type value limits the request to system messages.
        map.put("type", MkMessageReceiveEnum.MSG_SYS.getState());
        httpTask.excutePosetRequest(ServerUrlEnum.NOTICE_NOTICELIST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {
                PullRefreshUtility pu = new PullRefreshUtility();
                // Ends the pull-to-refresh indicator started by a pull down.
                pu.refreshFinish(ptfList);
            }

            @Override
            public void callSuccess(String result) {
                // The info field is parsed as a MessageInfoBean, and its getListItems gives the
                // notices.
                ArrayList<SysNotice> listResult = JsonUtility.fromBean(result, "info", MessageInfoBean.class).getListItems();
                if (page == 0) {
                    listBean.clear();
                }

                // The adapter is notified in both cases, so a cleared list shows its empty view.
                if (listResult != null && listResult.size() > 0) {
                    listBean.addAll(listResult);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the flag under the key "defultPage" in the arguments bundle.
     */
    public static MkSystemMsgFragment newInstance(boolean defultPage) {
        MkSystemMsgFragment fragment = new MkSystemMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("defultPage", defultPage);
        fragment.setArguments(bundle);
        return fragment;
    }

}
