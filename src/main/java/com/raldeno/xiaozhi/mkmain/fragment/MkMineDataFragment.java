/*
 * Shows the signed-in user's profile (nickname, sex icon, avatar and background image) and sends
 * taps on the profile area and menu rows to other screens, or to sign-in when nobody is signed in.
 * The profile comes from a POST carrying the client token and id; the reply's "info" object
 * becomes sysUser, which setMineView draws. Two flags decide when onResume fetches again:
 * clickSign is cleared whenever this screen sends the user to sign in, and changeData is set
 * through setDataChange. When either applies and the user is signed in, onResume fetches again and
 * resets both. setNewData puts back the placeholder views whenever the user is signed out.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkmain.activity.MkAddressListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkAllIngralActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkChangeDataActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyCollectActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyMessageActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPersonSetActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mksenum.MkSexEnum;
import com.raldeno.xiaozhi.mkview.CircleImageView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;

import java.util.HashMap;

public class MkMineDataFragment extends BaseFragment{


	private ImageView igSign;
	private ImageView igBack;
	private CircleImageView cigHead;
	private TextView vName;
	private ImageView igSex;
	private LinearLayout linMessage;
	private LinearLayout linOrder;
	private LinearLayout linCollect;
	private LinearLayout linAddress;
	private LinearLayout linScore;
	private LinearLayout linSet;
	
	/**
	 * Null until getHttpInfo succeeds; setMineView reads it only from that success callback.
	 */
	private SysUser sysUser;
	/**
	 * True by default; set false each time this screen prompts a sign-in, so the next onResume
	 * knows to load the profile.
	 */
	private boolean clickSign;
	/**
	 * Set only by setDataChange and cleared by onResume after it starts a fetch.
	 */
	private boolean changeData;


	/**
	 * Stores defultPage in the arguments; nothing in this class reads it back.
	 */
	public static MkMineDataFragment newInstance(boolean defultPage) {
		MkMineDataFragment fragment = new MkMineDataFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("defultPage", defultPage);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mk_mine);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		igSign=(ImageView) findViewById(R.id.igSign);
		igBack=(ImageView) findViewById(R.id.igBack);
		cigHead=(CircleImageView) findViewById(R.id.cigHead);
		vName=(TextView) findViewById(R.id.vName);
		igSex=(ImageView) findViewById(R.id.igSex);
		linMessage=(LinearLayout) findViewById(R.id.linMessage);
		linOrder=(LinearLayout) findViewById(R.id.linOrder);
		linCollect=(LinearLayout) findViewById(R.id.linCollect);
		linAddress=(LinearLayout) findViewById(R.id.linAddress);
		linScore=(LinearLayout) findViewById(R.id.linScore);
		linSet=(LinearLayout) findViewById(R.id.linSet);
	}

	@Override
	protected void initInstance() {
		// Starts with no pending sign-in prompt and no pending data change.
		clickSign=true;
		changeData=false;
		// Uses igSex, so initView must already have run; when signed out nothing is fetched and
		// setNewData in onResume shows the placeholders.
		if(MkSignUtility.IsSignIn()){
			igSex.setVisibility(View.VISIBLE);
			getHttpInfo();
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {

	}


	@Override
	protected void setListener() {
		igSign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed in, opens the edit screen and passes the current sysUser; otherwise shows
				// the sign-in dialog.
				if(MkSignUtility.IsSignIn()){
					Intent intent=new Intent();
					intent.setClass(context, MkChangeDataActivity.class);
					intent.putExtra("changeUser", sysUser);
					startActivity(intent);
				}else{
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		igBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MkSignUtility.IsSignIn()){
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		// The head and the name open the registration screen, not the dialog, and only when signed
		// out; when signed in, taps on them do nothing.
		cigHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MkSignUtility.IsSignIn()){
					clickSign=false;
					Intent intent=new Intent();
					intent.setClass(activity,MkSignRegistActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		vName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MkSignUtility.IsSignIn()){
					clickSign=false;
					Intent intent=new Intent();
					intent.setClass(activity,MkSignRegistActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		igSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MkSignUtility.IsSignIn()){
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		linMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MkSignUtility.IsSignIn()){
					Intent intent=new Intent();
					intent.setClass(context, MkMyMessageActivity.class);
					startActivity(intent);
				}else{//去登陆
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		linOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MkSignUtility.IsSignIn()){
					Intent intent=new Intent();
					intent.setClass(context, MkOrderListActivity.class);
					startActivity(intent);
				}else{
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		linCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MkSignUtility.IsSignIn()){
					//收藏
					Intent intent=new Intent();
					intent.setClass(context, MkMyCollectActivity.class);
					startActivity(intent);
				}else{
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		linAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MkSignUtility.IsSignIn()){
					//地址
					Intent intent=new Intent();
					intent.setClass(context, MkAddressListActivity.class);
					startActivity(intent);
				}else{
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		linScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MkSignUtility.IsSignIn()){
					Intent intent=new Intent();
					intent.setClass(context, MkAllIngralActivity.class);
					startActivity(intent);
				}else{
					clickSign=false;
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
		// The settings row is the only one that opens without checking sign-in.
		linSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent=new Intent();
				intent.setClass(context, MkPersonSetActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Callers use this to mark the profile stale; nothing is fetched until the next onResume.
	 */
	public void setDataChange(){
		changeData=true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs first, so a signed-out user sees the placeholders whatever the flags say.
		setNewData();
		// Example: signed out, the user taps the order row, so clickSign becomes false; after
		// signing in and returning, the first branch holds if isLoad() is true, and a fetch
		// starts. Resetting both flags stops later resumes from fetching again. The changeData
		// branch does not depend on isLoad().
		if((isLoad()&&!clickSign&&MkSignUtility.IsSignIn())||(changeData&&MkSignUtility.IsSignIn())){
			clickSign=true;
			changeData=false;
			igSex.setVisibility(View.VISIBLE);
			getHttpInfo();
		}
	}
	private void setMineView() {
		vName.setText(sysUser.getNickName());
		// Only MAN and WOMAN change the icon; any other value leaves the image as it was.
		MkSexEnum mkSexEnum=MkSexEnum.getSexEnum(sysUser.getSex());
		switch (mkSexEnum) {
		case MAN:
			igSex.setImageResource(R.mipmap.my_sexman);
			break;
		case WOMAN:
			igSex.setImageResource(R.mipmap.my_sexwoman);
			break;
		default:
			break;
		}
		// The small avatar goes into the round head view, with the default person image as
		// fallback, and the large avatar goes into the background.
		MkIgUtility iu=new MkIgUtility(context);
		iu.ShowHttpImage(cigHead, sysUser.getAvatar(),R.mipmap.defult_person);
		iu.ShowHttpImage(igBack, sysUser.getAvatarbig(),R.mipmap.background);
	}
	private void setNewData() {
		// Acts only when signed out; when signed in, the last drawn profile stays on screen until
		// a fetch replaces it.
		if (!MkSignUtility.IsSignIn()) {
			vName.setText("点击登录");
			cigHead.setImageResource(R.mipmap.defult_person);
			igBack.setImageResource(R.mipmap.background);
			igSex.setVisibility(View.GONE);
		}
	}
	private void getHttpInfo(){
		HttpTask httpTask=new HttpTask(context);
		// map is the inherited field and is replaced on each call, so no parameters carry over
		// from an earlier request.
		map=new HashMap<>();
		map.put("token", MkSignUtility.getClientToken());
		map.put("clientId", MkSignUtility.getClientId());
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETUSERINFO, map, false, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				// Takes the "info" object of the reply as a SysUser, then draws it right away.
				sysUser=JsonUtility.fromBean(result, "info", SysUser.class);
				setMineView();
			}
		});
	}
}
