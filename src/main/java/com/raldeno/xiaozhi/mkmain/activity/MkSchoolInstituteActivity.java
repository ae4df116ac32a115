/*
 * Lists the departments of a school passed in under SCHOOL_CHOICE and forwards the one picked to
 * MkSchoolMajorActivity. On start it requests the department list, using the school's shop id as
 * parentId. The response's "info" list replaces the adapter's rows, and an empty or unparsed
 * result clears them with a no-data toast. A tap sends the school, the tapped department and the
 * INTENT_TYPE value on to the major screen.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallSchool;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;
import com.raldeno.xiaozhi.mkmain.adapter.MkSchoolInfoAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 学校信息下的院系选择
 * 
 */
public class MkSchoolInstituteActivity extends BaseActivity {

	/**
	 * Key for the MallSchool extra; getHttpSchoolProfess needs its shop id to build the request.
	 */
	public static String SCHOOL_CHOICE = "schoolChoice";
	/**
	 * Int extra defaulting to 0; it has no effect here and is only passed on unchanged to the
	 * major screen.
	 */
	public static String INTENT_TYPE = "intentType";

	private ListView lvInstitute;

	private MkSchoolInfoAdapter infoAdapter;

	private ArrayList<SysSchoolProfess> listBean;

	private MallSchool mallSchool;
	private int intentTyepe;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_school_content);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		lvInstitute = (ListView) findViewById(R.id.lvInstitute);

		setTitleText("选择院系");

		LinearLayout linNodata = (LinearLayout) findViewById(R.id.linNodata);
		lvInstitute.setEmptyView(linNodata);
	}

	private void initInstance() {
		mallSchool = (MallSchool) getIntent().getSerializableExtra(
				SCHOOL_CHOICE);
		// MkSchoolChoiceActivity sets no INTENT_TYPE extra, so arriving from there gives 0.
		intentTyepe = getIntent().getIntExtra(INTENT_TYPE, 0);

		listBean = new ArrayList<SysSchoolProfess>();
		infoAdapter = new MkSchoolInfoAdapter(context, listBean);
		lvInstitute.setAdapter(infoAdapter);

		getHttpSchoolProfess();
	}

	private void initListener() {
		lvInstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SysSchoolProfess instituteBean = (SysSchoolProfess) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, MkSchoolMajorActivity.class);
				intent.putExtra(MkSchoolMajorActivity.SCHOOL_CHOICE, mallSchool);
				intent.putExtra(MkSchoolMajorActivity.INSTITUTE_CHOICE,
						instituteBean);
				intent.putExtra(MkSchoolMajorActivity.INTENT_TYPE, intentTyepe);

				startActivity(intent);
			}
		});

	}

	/**
	 * 获取院系列表
	 */
	private void getHttpSchoolProfess() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// Departments are requested as children of the school, keyed by its shop id.
		map.put("parentId", mallSchool.getShopId());
		httpTask.excutePosetRequest(ServerUrlEnum.SCHOOL_LISTSCHOOLPROFESS,
				map, true, new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(final String result) {

						ArrayList<SysSchoolProfess> listResult = JsonUtility
								.fromList(result, "info",
										SysSchoolProfess.class);
						// A null parse result is handled the same as an empty list, clearing any
						// earlier rows.
						if (listResult != null && listResult.size() > 0) {
							listBean.clear();
							listBean.addAll(listResult);
						} else {
							listBean.clear();
							ToastUtility.showToast(context, "暂时没有数据");
						}
						// Called in both branches so the ListView shows either the new rows or its
						// empty view.
						infoAdapter.notifyDataSetChanged();

					}
				});

	}

}
