/*
 * Shows a bottom-anchored dialog with two wheels, one for schools and one for their majors, and
 * returns the chosen pair through AreaSelect. The constructor requests the school list for the
 * current user's belongId. That reply fills the school wheel, enters each school's professId in
 * mapSchool with null, meaning not fetched yet, and requests majors for the school on the wheel.
 * When school scrolling stops, the majors come from mapSchool, or a new request is sent while the
 * entry is still null. A majors reply is always cached, but it refreshes the major wheel only if
 * its school is still selected.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;
import com.raldeno.xiaozhi.mkview.wheel.ArrayWheelAdapter;
import com.raldeno.xiaozhi.mkview.wheel.OnWheelScrollListener;
import com.raldeno.xiaozhi.mkview.wheel.WheelView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学校专业选择对话框
 * 
 */
public class SchoolDialog extends Dialog{
	private Context context;
	private LinearLayout linAll;
	private Button btnCancel,btnSure;
	private AreaSelect areaSelect;
	
	private ArrayList<SysSchoolProfess> listSchool;// 学校
	private ArrayList<SysSchoolProfess> listMajor;// 专业

	private ArrayList<String> stringSchool;
	private ArrayList<String> stringMajor;
	private HashMap<String, ArrayList<SysSchoolProfess>> mapSchool;
	// 适配器
	private ArrayWheelAdapter schoolAdapter;
	private ArrayWheelAdapter majorAdapter;
	
	//滑动控件
	private WheelView wvSchool;
	private WheelView wvMajor;
	
	public SchoolDialog(Context context,AreaSelect areaSelect) 
	{
		// A device-default dialog theme without an action bar, with a transparent window
		// background, so only the layout's own backgrounds show.
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_school);
		this.context=context;
		this.areaSelect=areaSelect;
		
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// The dialog sits at the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		
		linAll=(LinearLayout) findViewById(R.id.linAll);
		btnCancel=(Button) findViewById(R.id.btnCancel);
		btnSure=(Button) findViewById(R.id.btnSure);
		
		wvSchool=(WheelView) findViewById(R.id.wvSchool);
		wvMajor=(WheelView) findViewById(R.id.wvMajor);
		
		WindowManager wm =(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params=linAll.getLayoutParams();
        // The existing params object is changed in place before the first layout, which stretches
        // the content to the full display width.
        params.width=width;
        
        btnSure.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				int pPosition=wvSchool.getCurrentItem();
				int cPosition=wvMajor.getCurrentItem();
				SysSchoolProfess majorBean=null;
				try 
				{
					// While the major list is empty or still loading, get throws. The dialog then
					// shows a toast and stays open instead of returning a school without a major.
					majorBean=listMajor.get(cPosition);
				} 
				catch (Exception e) 
				{
					ToastUtility.showToast(context, "请选择专业");
					return;
				}
				
				areaSelect.ChoiceArea(listSchool.get(pPosition),majorBean);
				// Dismisses only after the listener has received both beans.
				dismiss();
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        listSchool=new ArrayList<SysSchoolProfess>();
        listMajor=new ArrayList<SysSchoolProfess>();
        stringSchool = new ArrayList<String>();
		stringMajor = new ArrayList<String>();
		mapSchool=new HashMap<String, ArrayList<SysSchoolProfess>>();
		
		wvSchool.setCyclic(false);
		wvMajor.setCyclic(false);
		
		// Requests the top-level list with belongId as parentId. callSuccess tells this reply
		// apart from a majors reply by comparing the requested id with belongId.
		getNetWorkListsubDistrict(XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		initAllScroll();
	}
	
	/**
	 * 初始化学校滚轮的滚动监听
	 */
	private void initAllScroll() 
	{
		wvSchool.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) 
			{
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) 
			{
				int position=wvSchool.getCurrentItem();
				try 
				{
					SysSchoolProfess bean=listSchool.get(position);
				} 
				catch (Exception e) 
				{
				}
				// Runs after every completed school scroll, even if the selection did not change.
				initProvinceData();
			}
		});
	}
	
	/**
	 * 读取当前选中学校的专业数据，未缓存时从网络获取
	 */
	private void initProvinceData() 
	{
		int position=wvSchool.getCurrentItem();
		// Keys in mapSchool are professIds, so the selected school is matched by that value.
		SysSchoolProfess bean=listSchool.get(position);
		
		for (Map.Entry<String, ArrayList<SysSchoolProfess>> mapNow : mapSchool.entrySet()) 
		{
			if(bean.getProfessId().equals(mapNow.getKey()))
			{
				if(mapNow.getValue()==null)
				{
					// Until the reply, no major of the previous school can be confirmed.
					listMajor.clear();
					getNetWorkListsubDistrict(bean.getProfessId());
				}
				else
				{
					listMajor.clear();
					listMajor.addAll(mapNow.getValue());
					
					stringMajor.clear();
					for (int i = 0; i < listMajor.size(); i++) 
					{
						stringMajor.add(listMajor.get(i).getName());
					}
					
					majorAdapter=new ArrayWheelAdapter<>(context, stringMajor.toArray());
					wvMajor.setViewAdapter(majorAdapter);
				}
				// The loop stops at the first match. A school with no key in the map leaves the
				// major wheel unchanged.
				break;
			}
		}
		
	}
	
	/**
	 * 网络读取下一级别的数据
	 * 
	 * @param id 上级id
	 */
	private void getNetWorkListsubDistrict(final String id) 
	{
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Both requests go to the same endpoint and differ only in parentId.
		map.put("parentId", id);	
		httpTask.excutePosetRequest(ServerUrlEnum.SCHOOL_LISTSCHOOLPROFESS, map,
				false, new HttpCallBack() 
		{
					@Override
					public void callSuccess(String json) 
					{
						// Parses the "info" array of the reply into beans.
						ArrayList<SysSchoolProfess> listBean=JsonUtility.fromList(json, "info", SysSchoolProfess.class);
						
						if(id.equals(XiaoZhiApplication.getInstance().getSysUser().getBelongId()))
						{
							for (int i = 0; i < listBean.size(); i++) 
							{
								mapSchool.put(listBean.get(i).getParentid(), null);
								stringSchool.add(listBean.get(i).getName());
							}
							
							// Names are added in reply order, and listSchool is filled from the
							// same reply, so wheel index i matches listSchool index i.
							schoolAdapter=new ArrayWheelAdapter<>(context, stringSchool.toArray());
							wvSchool.setViewAdapter(schoolAdapter);
							
							
							listSchool.addAll(listBean);
							
							for (int i = 0; i < listSchool.size(); i++) 
							{
								// Every school starts uncached. The later put of the same key
								// overwrites any earlier value with null.
								mapSchool.put(listSchool.get(i).getProfessId(), null);
							}
							// Immediately fetches majors for the school currently on the wheel, if
							// there is one.
							if(listBean.size()>0)
							{
								// The majors for the school currently on the wheel are requested
								// right away, so the major wheel fills without a scroll.
								getNetWorkListsubDistrict(listBean.get(wvSchool.getCurrentItem()).getProfessId());
							}
						}
						else
						{
							// A late reply for a school no longer on the wheel is only cached.
							if(id.equals(listSchool.get(wvSchool.getCurrentItem()).getProfessId()))
							{
								listMajor.clear();
								listMajor.addAll(listBean);
										
								stringMajor.clear();
								for (int i = 0; i < listMajor.size(); i++) 
								{
									stringMajor.add(listMajor.get(i).getName());
								}
								
								majorAdapter=new ArrayWheelAdapter<>(context, stringMajor.toArray());
								// A new adapter is built from a copy of the names, so later
								// changes to stringMajor do not reach this one.
								wvMajor.setViewAdapter(majorAdapter);
							}
							
							for (Map.Entry<String, ArrayList<SysSchoolProfess>> mapNow : mapSchool.entrySet()) 
							{
								if(id.equals(mapNow.getKey()))
								{
									// Only empty entries are filled, so the first reply for a
									// school is kept. Ids without a key in mapSchool are not
									// cached.
									if(mapNow.getValue()==null)
									{
										mapNow.setValue(listBean);
									}
								}
							}
						}
					}

					@Override
					public void callAll() {
	
					}
				});
	}
	
	
	
	// 选择学校和专业的监听器
	public interface AreaSelect 
	{
		public void ChoiceArea(SysSchoolProfess schoolBean,SysSchoolProfess professBean);
	}
}
