/*
 * Lets the user pick a school from a server list filtered by a typed name. The list loads once on
 * start with an empty name, and again with the trimmed text each time the search button is
 * pressed. Tapping a school normally opens MkSchoolInstituteActivity with that school. When the
 * SCHOOL_CHOICE extra is true, it instead stores a new SysUser in the application and opens
 * MkTabMainActivity with newLogin set. That user's belongId is the school's shop id. Results
 * always replace the whole list, and an empty or unparsed result clears it and shows a no-data
 * toast.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallSchool;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkmain.adapter.MkSchoolChoiceAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 选择学校
 * 
 */
public class MkSchoolChoiceActivity extends BaseActivity {

	/**
	 * Boolean intent extra; true selects the tourist branch in the item click handler, and it
	 * defaults to false.
	 */
	public static final String SCHOOL_CHOICE = "schooleChoice";
	private EditText edSearch;
	private Button btnDelete, btnText;
	private ListView lvSchool;

	private String name;
	private ArrayList<MallSchool> listBean;
	private MkSchoolChoiceAdapter choiceAdapter;
	/**
	 * Read once from SCHOOL_CHOICE in initInstance and not changed afterwards.
	 */
	private boolean tourist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_school_choice);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		edSearch = (EditText) findViewById(R.id.edSearch);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnText = (Button) findViewById(R.id.btnText);
		lvSchool = (ListView) findViewById(R.id.lvSchool);

		setTitleText("选择学校");

		LinearLayout linNodata = (LinearLayout) findViewById(R.id.linNodata);
		lvSchool.setEmptyView(linNodata);
	}

	private void initInstance() {
		tourist = getIntent().getBooleanExtra(SCHOOL_CHOICE, false);
		Utility.setInputCount(edSearch, 20);
		// Starts empty so the first request, made before any search, sends an empty name.
		name = "";
		listBean = new ArrayList<MallSchool>();
		choiceAdapter = new MkSchoolChoiceAdapter(context, listBean);
		lvSchool.setAdapter(choiceAdapter);

		getHttpSchoolList();
	}

	private void initListener() {
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the text box; name and the shown list keep the last search until the
				// search button is pressed again.
				edSearch.setText("");
			}
		});

		btnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a query of only spaces is sent as an empty name.
				name = edSearch.getText().toString().trim();
				getHttpSchoolList();
			}
		});

		lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MallSchool mallSchool = (MallSchool) parent
						.getItemAtPosition(position);

				if (!tourist) {
					Intent intent = new Intent();
					intent.setClass(context, MkSchoolInstituteActivity.class);
					intent.putExtra(MkSchoolInstituteActivity.SCHOOL_CHOICE,
							mallSchool);
					startActivity(intent);
				} else {
					// Tourist path: a bare SysUser holding only the chosen school's shop id as
					// belongId replaces the application's current user.
					SysUser sysUser = new SysUser();
					sysUser.setBelongId(mallSchool.getShopId());
					XiaoZhiApplication.getInstance().setSysUser(sysUser);

					Intent intent = new Intent();
					intent.putExtra("newLogin", true);
					intent.setClass(context, MkTabMainActivity.class);
					startActivity(intent);

				}

			}
		});

	}

	/**
	 * 获取学校列表
	 */
	private void getHttpSchoolList() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("name", name);
		httpTask.excutePosetRequest(ServerUrlEnum.SCHOOL_LISTSCHOOL, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(final String result) {
						// Parsing runs on a new thread. The adapter's list is changed and refreshed
						// back on the UI thread because the ListView may only be touched there.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList<MallSchool> listResult = JsonUtility
										.fromList(result, "info",
												MallSchool.class);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A null parse result is handled the same as an empty
										// list.
										if (listResult != null && listResult.size() > 0) {
											listBean.clear();
											listBean.addAll(listResult);
										} else {
											listBean.clear();
											ToastUtility.showToast(context, "暂时没有数据");
										}
										// Called in both branches so the ListView reflects either
										// the refilled or the cleared list.
										choiceAdapter.notifyDataSetChanged();
									}
								});
							}
						}).start();
					}
				});

	}

}
