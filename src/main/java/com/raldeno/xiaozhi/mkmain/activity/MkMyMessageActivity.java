/*
 * Hosts three message tabs, for order, shop chat and system messages, each with a ParallelView
 * header and a fragment inside linFragment. A tap resets all three headers to grey and enabled,
 * then highlights and disables the chosen header so it cannot be tapped again, sets messageEnum
 * and calls setFragmentSelect. That transaction hides every fragment that exists and then shows
 * the chosen one, or creates and adds it under its tag on its first selection. If the user is not
 * signed in, a dialog offers the sign-in screen or closes the activity.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.hxim.fragment.ChatAllHistoryFragment;
import com.raldeno.xiaozhi.mkmain.fragment.MkOrderMsgFragment;
import com.raldeno.xiaozhi.mkmain.fragment.MkSystemMsgFragment;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mksenum.MkMessageChoiceEnum;
import com.raldeno.xiaozhi.mkview.ParallelView;
import com.raldeno.xiaozhi.utility.MkSignUtility;

public class MkMyMessageActivity extends BaseActivity {

	private ParallelView pvOrder, pvShop, pvSystem;
	private LinearLayout linFragment;

	private FragmentManager fragmentManager;
	private ChatAllHistoryFragment chatFragment;
	private MkOrderMsgFragment orderMsgFragment;
	private MkSystemMsgFragment systemMsgFragment;

	/**
	 * Selected tab, read by setFragmentSelect; it starts on the order tab.
	 */
	private MkMessageChoiceEnum messageEnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_my_message);

		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		pvOrder = (ParallelView) findViewById(R.id.pvOrder);
		pvShop = (ParallelView) findViewById(R.id.pvShop);
		pvSystem = (ParallelView) findViewById(R.id.pvSystem);
		linFragment = (LinearLayout) findViewById(R.id.linFragment);
		setTitleText("我的消息");

	}

	private void initInstance() {
		// The order header starts highlighted and disabled to match the order tab chosen below.
		pvOrder.changeTextColor(R.color.mk_title_back);
		pvOrder.setEnabled(false);
		fragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the earlier fragments; they are taken up
		// by tag here, so they are hidden or shown again and not added a second time.
		orderMsgFragment = (MkOrderMsgFragment) fragmentManager.findFragmentByTag("order");
		chatFragment = (ChatAllHistoryFragment) fragmentManager.findFragmentByTag("shop");
		systemMsgFragment = (MkSystemMsgFragment) fragmentManager.findFragmentByTag("system");
		messageEnum = MkMessageChoiceEnum.MSG_ORDER;
		setFragmentSelect();
		// The login check runs after the order fragment is committed, so that fragment is added
		// even when the user is not signed in.
		initLogin();
	}

	private void initListener() {
		pvOrder.setClickView(new ParallelView.ParalleClickView() {

			@Override
			public void ClickView() {
				setViewStart();
				pvOrder.changeTextColor(R.color.mk_title_back);
				messageEnum = MkMessageChoiceEnum.MSG_ORDER;
				pvOrder.setEnabled(false);
				setFragmentSelect();
			}
		});

		pvShop.setClickView(new ParallelView.ParalleClickView() {

			@Override
			public void ClickView() {
				setViewStart();
				pvShop.changeTextColor(R.color.mk_title_back);
				messageEnum = MkMessageChoiceEnum.MSG_SHOP;
				pvShop.setEnabled(false);
				setFragmentSelect();
			}
		});

		pvSystem.setClickView(new ParallelView.ParalleClickView() {

			@Override
			public void ClickView() {
				setViewStart();
				pvSystem.changeTextColor(R.color.mk_title_back);
				messageEnum = MkMessageChoiceEnum.MSG_SYS;
				pvSystem.setEnabled(false);
				setFragmentSelect();
			}
		});
	}

	/**
	 * Builds one transaction per selection: hide all, then show or create the selected fragment,
	 * so only one fragment is visible after the commit.
	 */
	private void setFragmentSelect() {
		FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
		hideAllFragment(fragmentTrans);
		switch (messageEnum) {
		case MSG_ORDER:
			if (orderMsgFragment == null) {
				orderMsgFragment = MkOrderMsgFragment.newInstance(true);
				// The tag is what findFragmentByTag uses in initInstance to take this fragment up
				// again after recreation.
				fragmentTrans.add(linFragment.getId(), orderMsgFragment, "order");
			} else {
				fragmentTrans.show(orderMsgFragment);
			}
			break;
		case MSG_SHOP:
			if (chatFragment == null) {
				chatFragment = new ChatAllHistoryFragment();
				fragmentTrans.add(linFragment.getId(), chatFragment, "shop");
			} else {
				fragmentTrans.show(chatFragment);
			}
			break;
		case MSG_SYS:
			if (systemMsgFragment == null) {
				systemMsgFragment = MkSystemMsgFragment.newInstance(true);
				fragmentTrans.add(linFragment.getId(), systemMsgFragment, "system");
			} else {
				fragmentTrans.show(systemMsgFragment);
			}
			break;
		default:
			break;
		}
		fragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTrans.commit();
	}

	/**
	 * Fragments that are still null have never been added, so they are skipped.
	 */
	private void hideAllFragment(FragmentTransaction fragmentTrans) {
		if (orderMsgFragment != null) {
			fragmentTrans.hide(orderMsgFragment);
		}
		if (chatFragment != null) {
			fragmentTrans.hide(chatFragment);
		}
		if (systemMsgFragment != null) {
			fragmentTrans.hide(systemMsgFragment);
		}
	}

	/**
	 * Returns all three headers to the unselected look and makes them tappable; each click handler
	 * then marks its own header again.
	 */
	private void setViewStart() {
		pvOrder.changeTextColor(R.color.mk_grey_text);
		pvOrder.setEnabled(true);
		pvShop.changeTextColor(R.color.mk_grey_text);
		pvShop.setEnabled(true);
		pvSystem.changeTextColor(R.color.mk_grey_text);
		pvSystem.setEnabled(true);
	}

	/**
	 * rightClick closes this activity; leftClick opens the sign-in screen on top of it and leaves
	 * this activity running underneath.
	 */
	private void initLogin() {
		if (!MkSignUtility.IsSignIn()) {
			MkSignUtility.showSignDialog(activity, new SMAleartDialog.SMAleartDialogClick() {

				@Override
				public void rightClick() {
					MkMyMessageActivity.this.finish();
				}

				@Override
				public void leftClick() {
					Intent intent = new Intent();
					intent.setClass(activity, MkSignRegistActivity.class);
					activity.startActivity(intent);
				}
			});
		}
	}

}
