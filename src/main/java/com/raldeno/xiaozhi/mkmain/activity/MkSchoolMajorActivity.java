/*
 * Shows the majors under an institute chosen on an earlier screen, loads them from the server, and
 * passes the picked major on to the next screen. onCreate reads the school, the institute and the
 * intent type from the intent. It binds an adapter over listBean and then posts the institute's
 * professId as parentId. The success callback refills that same listBean in place and notifies the
 * adapter. A row click turns intentType into an MkMajorEnum to choose the target activity. Both
 * targets get the institute and the picked major, and only REGIST also gets the school.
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
import com.raldeno.xiaozhi.mksenum.MkMajorEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkSchoolMajorActivity extends BaseActivity {
	/**校区数据传递*/
	public static String SCHOOL_CHOICE="schoolChoice";
	/**专业数据传递*/
	public static String INSTITUTE_CHOICE="instituteChoice";
	/**
	 * Read as an int with default 0 and mapped through MkMajorEnum.getMajorEnum to decide where a
	 * row click leads.
	 */
	public static String INTENT_TYPE="intentType";
	private MallSchool schoolBean;
	private SysSchoolProfess instituteBean;
	/**专业list*/
	private ArrayList<SysSchoolProfess>listBean;
	private MkSchoolInfoAdapter infoAdapter;
	private ListView lvInstitute;
	private int intentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_school_content);
		
		initView();
		initInstance();
		initListener();
	}
	
	private void initView() {
		lvInstitute=(ListView) findViewById(R.id.lvInstitute);
		setTitleText("选择专业");
		// The empty view shows while the list has no rows, both before the response arrives and
		// after an empty answer.
		lvInstitute.setEmptyView((LinearLayout) findViewById(R.id.linNodata));
	}
	
	private void initInstance() {
		schoolBean=(MallSchool) getIntent().getSerializableExtra(SCHOOL_CHOICE);
		// instituteBean must be present in the intent, because getHttpSchoolProfess reads its
		// professId before any request is sent.
		instituteBean=(SysSchoolProfess) getIntent().getSerializableExtra(INSTITUTE_CHOICE);
		intentType=getIntent().getIntExtra(INTENT_TYPE, 0);
		
		listBean=new ArrayList<SysSchoolProfess>();
		infoAdapter=new MkSchoolInfoAdapter(context, listBean);
		lvInstitute.setAdapter(infoAdapter);
		
		// Runs after the adapter is bound, so the callback always has an adapter to notify.
		getHttpSchoolProfess();
	}
	
	private void initListener() {
		lvInstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SysSchoolProfess bean=(SysSchoolProfess) parent.getItemAtPosition(position);
				
				
				Intent intent=new Intent();
				MkMajorEnum mkMajorEnum= MkMajorEnum.getMajorEnum(intentType);
				// Only REGIST sets the school extra; CHANGE opens MkChangeDataActivity with just
				// the institute and major.
				switch (mkMajorEnum) {
				case REGIST:
					intent.setClass(context, MkSchoolInfoActivity.class);
					intent.putExtra(MkSchoolInfoActivity.SCHOOL_GET, schoolBean);
					break;
				case CHANGE:
					intent.setClass(context, MkChangeDataActivity.class);
					break;
				}
				// The extra keys come from MkSchoolInfoActivity and are used for both targets.
				intent.putExtra(MkSchoolInfoActivity.INSTITUTE_GET, instituteBean);
				intent.putExtra(MkSchoolInfoActivity.MAJOR_GET, bean);
				startActivity(intent);
			}
		});
	}
	
	private void getHttpSchoolProfess() {
		HttpTask httpTask=new HttpTask(context);
		map=new HashMap<String,Object>();
		map.put("parentId", instituteBean.getProfessId());

		httpTask.excutePosetRequest(ServerUrlEnum.SCHOOL_LISTSCHOOLPROFESS, map,true, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				ArrayList<SysSchoolProfess> listResult=JsonUtility.fromList(result, "info", SysSchoolProfess.class);
				if(listResult!=null && listResult.size()>0){
					listBean.clear();
					listBean.addAll(listResult);
				}else{
					// Clearing here as well means an empty answer also drops earlier rows, so the
					// empty view comes back along with the toast.
					listBean.clear();
					ToastUtility.showToast(context, "暂时没有数据");
				}
				infoAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void callAll() {
				
			}
		});
		
	}

}
