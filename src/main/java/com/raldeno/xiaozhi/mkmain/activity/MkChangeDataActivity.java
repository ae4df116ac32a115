/*
 * Lets the signed-in user edit their profile: avatar, background image, nickname, sex, school
 * major and intended graduation time. The SysUser passed in under CHANGE_USER fills the views and
 * seeds sexEnum, stringTime and magorId. The dialogs and onNewIntent change only those fields and
 * the views. Save posts them along with the nickname text. Avatar and background are different:
 * the picker result comes back through onActivityResult, and each picture is uploaded at once.
 * Every successful update calls userDataChange to broadcast CHANGE_DATA.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.album.PicturePickActivity;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallSchool;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mksenum.MkMajorEnum;
import com.raldeno.xiaozhi.mksenum.MkSexEnum;
import com.raldeno.xiaozhi.mkview.ChangeSexDialog;
import com.raldeno.xiaozhi.mkview.CircleImageView;
import com.raldeno.xiaozhi.mkview.DialogTimePick;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改个人资料
 *
 */
public class MkChangeDataActivity extends BaseActivity {

	/**
	 * Extra keys that onNewIntent reads to get the chosen institute and major as SysSchoolProfess
	 * beans.
	 */
	public static String INSTITUTE_GET = "instituteGet";
	public static String MAJOR_GET = "majorGet";

	/**
	 * Intent extra key for the SysUser to edit; initInstance casts it and relies on it being
	 * present.
	 */
	public static final String CHANGE_USER = "changeUser";
	/**
	 * Picker request codes; onActivityResult switches on them to decide whether the picture is the
	 * avatar or the background.
	 */
	public static final int HEAD = 0;
	public static final int BACK = 1;
	private MkIgUtility iu;
	private SysUser sysUser;
	private SysSchoolProfess instituteBean;
	private SysSchoolProfess majorBean;
	private ChangeSexDialog sexDialog;
	private DialogTimePick timePick;

	/**
	 * Intended time sent on save; it starts as the user's stored value and is replaced only when
	 * the time dialog is confirmed.
	 */
	private String stringTime;

	/**
	 * Major id posted as professId; it starts from the user's professId and is replaced in
	 * onNewIntent.
	 */
	private String magorId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_change_data);
		// Order matters: initInstance writes into the views initView looked up, and initListener
		// attaches to them, including the title-bar save button.
		initView();
		initInstance();
		initListener();
	}

	private LinearLayout linHead;
	private LinearLayout linNick;
	private LinearLayout linSex;
	private LinearLayout linBack;
	private LinearLayout linSchool;

	private LinearLayout linTime;

	private CircleImageView cigHead;
	private EditText edNick;
	private TextView vSex;
	private ImageView igBack;
	private TextView vSchool;
	private TextView vTime;
	private Button btnSave;

	/**
	 * Currently selected sex, seeded from the user's sex code and changed by the sex dialog; its
	 * type is what save posts.
	 */
	private MkSexEnum sexEnum;

	private void initView() {
		linHead = (LinearLayout) findViewById(R.id.linHead);
		linNick = (LinearLayout) findViewById(R.id.linNick);
		linSex = (LinearLayout) findViewById(R.id.linSex);
		linBack = (LinearLayout) findViewById(R.id.linBack);
		cigHead = (CircleImageView) findViewById(R.id.cigHead);
		edNick = (EditText) findViewById(R.id.edNick);
		vSex = (TextView) findViewById(R.id.vSex);
		igBack = (ImageView) findViewById(R.id.igBack);
		linSchool = (LinearLayout) findViewById(R.id.linSchool);
		vSchool = (TextView) findViewById(R.id.vSchool);
		linTime = (LinearLayout) findViewById(R.id.linTime);
		vTime = (TextView) findViewById(R.id.vTime);
		btnSave = getTitleOterButton("保存");
	}

	private void initInstance() {
		sysUser = (SysUser) getIntent().getSerializableExtra(CHANGE_USER);
		iu = new MkIgUtility(context);

		iu.ShowHttpImage(cigHead, sysUser.getAvatar(), R.mipmap.defult_person);
		iu.ShowHttpImage(igBack, sysUser.getAvatarbig());

		edNick.setText(sysUser.getNickName());
		sexEnum = MkSexEnum.getSexEnum(sysUser.getSex());
		vSex.setText(sexEnum.getDescription());
		// Shows belong, college and profess names joined by single spaces.
		vSchool.setText(new StringBuffer(sysUser.getBelongName()).append(" ")
				.append(sysUser.getCollegeName()).append(" ")
				.append(sysUser.getProfessName()).toString());
		vTime.setText(sysUser.getIntendedTime());

		stringTime = sysUser.getIntendedTime();
		magorId = sysUser.getProfessId();

		setTitleText("编辑个人信息");
	}

	private void initListener() {
		linHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicturePickActivity.class);
				// Asks the picker for a single picture; the HEAD request code marks the result as
				// the avatar.
				intent.putExtra("pictureNum", 1);
				startActivityForResult(intent, HEAD);
			}
		});
		linNick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		linSex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		linBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PicturePickActivity.class);
				intent.putExtra("pictureNum", 1);
				// Same single-picture pick, tagged BACK so the result goes to the background
				// upload.
				startActivityForResult(intent, BACK);
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHttpChange();
			}
		});
		// 修改专业
		linSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps the user's belongId as a MallSchool shop id and opens the institute screen
				// in CHANGE mode; no result is requested, and the chosen institute and major
				// arrive as extras in onNewIntent.
				MallSchool mallSchool = new MallSchool();
				mallSchool.setShopId(sysUser.getBelongId());
				Intent intent = new Intent();
				intent.setClass(context, MkSchoolInstituteActivity.class);
				intent.putExtra(MkSchoolInstituteActivity.INTENT_TYPE,
						MkMajorEnum.CHANGE.getType());
				intent.putExtra(MkSchoolInstituteActivity.SCHOOL_CHOICE,
						mallSchool);
				startActivity(intent);
			}
		});

		linTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDialog();
			}
		});
	}

	// 选择性别
	private void showSexDialog() {
		// The dialog is built on first use and reused; its callback only updates sexEnum and the
		// label, and nothing is sent until Save.
		if (sexDialog == null) {
			sexDialog = new ChangeSexDialog(activity,
					new ChangeSexDialog.SexCheck() {

						@Override
						public void SexCheck(MkSexEnum mkSexenum) {
							sexEnum = mkSexenum;
							vSex.setText(sexEnum.getDescription());
						}
					});
		}
		sexDialog.show();
	}

	private void userDataChange() {
		// Broadcasts CHANGE_DATA with no payload after a successful save or upload, so receivers
		// elsewhere can refresh user data.
		MkBroadSend broadSend = new MkBroadSend(activity);
		broadSend.SendBroad(MkBroadIntent.CHANGE_DATA, null);
	}

	// 选择意向毕业时间
	private void showTimeDialog() {
		if (timePick == null) {
			timePick = new DialogTimePick(activity,
					new DialogTimePick.DataChangeCallBack() {

						@Override
						public void DateChangeSure(int yearChoice,
								int monthChoice, int dayChoice) {
							// Zero-pads the month, so 3 becomes "03" and 11 stays "11", giving
							// year-MM text; dayChoice is ignored, and stringTime is copied from
							// the shown text.
							String sMonth;
							if (monthChoice < 10) {
								sMonth = new StringBuffer("0").append(
										String.valueOf(monthChoice)).toString();
							} else {
								sMonth = String.valueOf(monthChoice);
							}
							vTime.setText(new StringBuffer(String
									.valueOf(yearChoice)).append("-")
									.append(sMonth).toString());
							stringTime = vTime.getText().toString().trim();
						}
					});
		}
		timePick.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		instituteBean = (SysSchoolProfess) intent
				.getSerializableExtra(INSTITUTE_GET);
		majorBean = (SysSchoolProfess) intent
				.getSerializableExtra(MAJOR_GET);
		// Rebuilds the school line from the original belong name and the new institute and major
		// names, and keeps the major id so the next save posts it; sysUser itself is not changed.
		vSchool.setText(sysUser.getBelongName() + " "
				+ instituteBean.getName() + " " + majorBean.getName());
		magorId = majorBean.getProfessId();
	}
	
	private void getHttpChange() {
		String nick = edNick.getText().toString().trim();
		// Only the nickname is validated; sex, major and time are posted as they currently stand.
		if (isNullText(nick)) {
			ToastUtility.showToast(context, "请输入昵称");
		} else {
			HttpTask httpTask = new HttpTask(context);
			map = new HashMap<String, String>();
			map.put("token", MkSignUtility.getClientToken());
			map.put("clientId", MkSignUtility.getClientId());
			map.put("nickName", nick);
			map.put("sex", sexEnum.getType());
			map.put("professId", magorId);
			map.put("intendedTime", stringTime);
			httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_UPDATEUSER,
					map, true, new HttpCallBack() {

						@Override
						public void callAll() {

						}

						@Override
						public void callSuccess(String result) {
							// A toast confirms success, then the change broadcast follows.
							ToastUtility.showToast(context, "修改成功");
							userDataChange();
						}
					});
		}

	}

	private void getHttpHead(String headPath) {
		// Uploads the saved avatar file under the "img" file part, with clientId and token as form
		// fields; on success it broadcasts without a toast.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, String>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		mfilemap = new HashMap<String, String>();
		mfilemap.put("img", headPath);
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_UPLOADAVATAR, map,
				mfilemap, true, new HttpCallBack() {

					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						userDataChange();
					}
				});
	}

	private void getHttpBack(String backPath) {
		// Same as the avatar upload but against CLIENT_UPLOADBG for the background image.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, String>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		mfilemap = new HashMap<String, String>();
		mfilemap.put("img", backPath);
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_UPLOADBG, map,
				mfilemap, true, new HttpCallBack() {

					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						userDataChange();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, as when nothing is returned from the picker, leaves both images
		// untouched.
		if (data != null) {
			ArrayList<String> listPath = data
					.getStringArrayListExtra("choicePicture");
			// Only the first chosen path is used, matching the single picture requested.
			String path = listPath.get(0);
			String savedPath;
			switch (requestCode) {
			case HEAD:
				// Shows the picked file in the avatar view, writes the returned bitmap to a local
				// file, and uploads that saved path rather than the picker's original.
				Bitmap bitHead = iu.ShowLocalImage(cigHead, path);
				savedPath = MkIgUtility.saveImageToLocul(bitHead, context, false);
				getHttpHead(savedPath);
				break;
			case BACK:
				// Same sequence for the background image view and upload.
				Bitmap bitBack = iu.ShowLocalImage(igBack, path);
				savedPath = MkIgUtility.saveImageToLocul(bitBack, context, false);
				getHttpBack(savedPath);
				break;
			}
		}
	}
}
