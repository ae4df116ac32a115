/*
 * A centered dialog with year, month and day wheels. The year wheel covers the current year and
 * the nine years before it. Wheel listeners turn the zero-based wheel indexes into yearNow,
 * monthNow and dayNow. After a year or month change, checkNowShow swaps the month wheel's adapter
 * so that the current year offers only the months up to now. It also swaps the day wheel's adapter
 * to 31, 30, 29 or 28 days. The confirm button sends the three values to DataChangeCallBack and
 * closes the dialog.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkview.wheel.NumericWheelAdapter;
import com.raldeno.xiaozhi.mkview.wheel.OnWheelChangedListener;
import com.raldeno.xiaozhi.mkview.wheel.WheelView;

import java.util.Calendar;

public class DialogTimePick extends Dialog implements View.OnClickListener {
	
	private LinearLayout  linAll;
	private WheelView wvYear,wvMonth,wvDay;
	private Button btnSure;
	private DataChangeCallBack dateCallback;
	private Context context;
	private Calendar calendar;
	/**
	 * The selection in calendar terms, with month 1 to 12 and day 1 to 31. The listeners write
	 * these values and the confirm button reads them.
	 */
	private int yearNow,monthNow,dayNow;
	/**
	 * Names the day adapter now on wvDay, so checkNowShow replaces it only when the month length
	 * actually changes.
	 */
	private String dayTag;

	
	public DialogTimePick(final Context context,DataChangeCallBack dateCallback) {
		super(context,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//透明
		this.setContentView(R.layout.dialog_time_pick);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.dateCallback = dateCallback;
		
		final Window window =this.getWindow();
		window.setGravity(Gravity.CENTER);
		
 		// 初始化视图
		linAll =(LinearLayout)this.findViewById(R.id.linAll);
		
		wvYear =(WheelView)this.findViewById(R.id.wvYear);
		wvMonth =(WheelView)this.findViewById(R.id.wnMonth);
		wvDay =(WheelView)this.findViewById(R.id.wvDay);
		
		btnSure =(Button)this.findViewById(R.id.btnSure);
				
		this.context=context;
		final WindowManager wm = (WindowManager)getContext()
	    		.getSystemService(Context.WINDOW_SERVICE);
	    final int width = wm.getDefaultDisplay().getWidth();
	    final int height = wm.getDefaultDisplay().getHeight();
	    
	    ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// The root layout takes 80% of the screen width and 60% of the height; a 1080-pixel-wide
		// screen gives 864.
		params.width = (int) ((double) width * 0.8);
		params.height = (int) ((double) height * 0.6);
		

		calendar =Calendar.getInstance(); 
		final int Year = calendar.get(Calendar.YEAR);// 当前年
		// Calendar.MONTH is zero-based, which is why the current-year month adapter ends at
		// Month+1.
		final int Month =calendar.get(Calendar.MONTH); // 当前月
		
		// The initial values match index 0 of each wheel: the first year shown, January and day 1.
		// If the current year is Y, the year wheel runs from Y-9 to Y, ten entries.
		yearNow = Year-9;
		final int yearStart =yearNow;
		monthNow=1;
		dayNow =1;
		final NumericWheelAdapter numYearAdapter =new NumericWheelAdapter(context, yearStart, Year);
		final NumericWheelAdapter numMonthAdapter =new NumericWheelAdapter(context, 1,12);
		
		wvYear.setViewAdapter(numYearAdapter);
		wvMonth.setViewAdapter(numMonthAdapter);
		
		// Used only while the selected year is the current one; if Calendar.MONTH is 4 it offers 1
		// to 5.
		final NumericWheelAdapter nowMonthAdapter =new NumericWheelAdapter(context, 1,Month+1);
		final NumericWheelAdapter numDayLargeAdapter =new NumericWheelAdapter(context, 1,31);
		final NumericWheelAdapter numDayMidAdapter =new NumericWheelAdapter(context, 1,30);
		final NumericWheelAdapter numDaySmalAdapter =new NumericWheelAdapter(context, 1,29);
		final NumericWheelAdapter numDayMinAdapter =new NumericWheelAdapter(context, 1,28);
  
		// Starts on 31 days, matching the initial month of January.
		wvDay.setViewAdapter(numDayLargeAdapter);
		dayTag="large";
		
	    wvYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 // Turns the wheel index into a year; index 3 gives yearStart+3.
				 yearNow =yearStart+newValue;
				checkNowShow(true,numMonthAdapter,nowMonthAdapter,numDayLargeAdapter,
						numDayMidAdapter,numDaySmalAdapter,numDayMinAdapter);
			}
	    	
		});
	    wvMonth.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index is zero-based, so index 0 gives month 1.
				monthNow = newValue+1;
				checkNowShow(false,numMonthAdapter,nowMonthAdapter,numDayLargeAdapter,
						numDayMidAdapter,numDaySmalAdapter,numDayMinAdapter);
			}
		});
	    wvDay.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dayNow=newValue+1;
			}
		});
	    btnSure.setOnClickListener(this);
	}

	/**
	 * Runs on every year or month change. It first picks the month adapter from the selected year,
	 * then picks the day adapter from monthNow and, for February, from yearNow.
	 */
	protected void checkNowShow(boolean isChange,NumericWheelAdapter numMonthAdapter, NumericWheelAdapter nowMonthAdapter,
		NumericWheelAdapter numDayLargeAdapter, NumericWheelAdapter numDayMidAdapter, NumericWheelAdapter numDaySmalAdapter,
		NumericWheelAdapter numDayMinAdapter) {
		
		if(yearNow==calendar.get(Calendar.YEAR)){
			wvMonth.setViewAdapter(nowMonthAdapter);
			 // Only when the change came from the year wheel does it also scroll the month wheel.
			 if(isChange){
				 wvMonth.scroll(1, 300);
			 }
		}else{
			wvMonth.setViewAdapter(numMonthAdapter);
		}
		switch (monthNow) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			//31
			if(!"large".equals(dayTag)){
				wvDay.setViewAdapter(numDayLargeAdapter);
				dayTag="large";
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			//30
			if(!"mid".equals(dayTag)){
				wvDay.setViewAdapter(numDayMidAdapter);
				dayTag="mid";
			}
			break;
		case 2:
			//29/28
			if(yearNow%4==0){
				if(!"smal".equals(dayTag)){
					wvDay.setViewAdapter(numDaySmalAdapter);
					dayTag="smal";
				}
			}else{
				if(!"min".equals(dayTag)){
					wvDay.setViewAdapter(numDayMinAdapter);
					dayTag="min";
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		
		switch (v.getId()) {
		case R.id.btnSure:
			// Month and day are one-based, as stored by the wheel listeners.
			dateCallback.DateChangeSure(yearNow,monthNow,dayNow);
			this.dismiss();
			break;

		default:
			break;
		}

	}

	public interface DataChangeCallBack{
		public void DateChangeSure(int year,int month,int day);
	}
	
}
