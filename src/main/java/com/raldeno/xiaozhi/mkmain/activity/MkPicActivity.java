/*
 * Shows one picture by id. The PIC_ID extra is read in onCreate and sent as refId to
 * HOME_GETADIMG. When the reply arrives, the title is set to the image's name and its single URL
 * is drawn vertically into linActivity by MkIgUtility.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallAdImg;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
* @ClassName: MkPicActivity
* @Description: 展示要显示的图片
 */
public class MkPicActivity extends BaseActivity{
	
	/**
	 * Extra key under which callers pass the picture id.
	 */
	public static String PIC_ID = "picId";  //传参-图片ID
	
	private String picId;
	
	private MallAdImg mallAdImg;
	
	private LinearLayout linActivity;//展示活动

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_pic_activity);
		initView();
		initInstance();
		initListener();
	}
	private void initView(){
		linActivity = (LinearLayout)findViewById(R.id.linActivity);
	}
	private void initInstance(){
		picId = getIntent().getStringExtra(PIC_ID);
		// The request starts during creation, and mallAdImg stays null until its callback runs.
		getHttpPicture();
	}
	
	private void initListener(){
		
	}
	
	/**
	* @Title: initBigImage
	* @Description: 显示大图
	*/
	private void initBigImage(){
		// Must run only after mallAdImg is set; it is called only from the request's success
		// callback.
		setTitleText(mallAdImg.getName());
		ArrayList<String> listPath = new ArrayList<String>();
		// The list always holds exactly one path, the image URL.
		listPath.add(mallAdImg.getImgurl());
		MkIgUtility iu = new MkIgUtility(context);
		iu.ShowImageListVertical(listPath, linActivity, null);

	}
	
	/**
	* @Title: getHttpPicture
	* @Description: 获取图片
	*/
	private void getHttpPicture(){
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String,Object>();
		map.put("refId",picId);
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_GETADIMG, map, true,
			new HttpCallBack() {
				
				@Override
				public void callSuccess(String result) {
					mallAdImg = JsonUtility.fromBean(result, "info", MallAdImg.class);
					initBigImage();
				}
				
				@Override
				public void callAll() {
					
				}
			});
	}
	
	

}
