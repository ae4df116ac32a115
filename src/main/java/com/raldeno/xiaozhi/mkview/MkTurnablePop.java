/*
 * Shows a small dropdown popup with two text options that report 1 or 2 through
 * SearchChoiceCallBack. showPopSearchChoice toggles it: if hidden, it opens below the given view
 * with a margin offset on both axes; if visible, it closes. Each option's click handler reports
 * its choice and then calls that toggle, which closes the popup.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.utility.Utility;

public class MkTurnablePop extends PopupWindow{
	private Context context;
	private SearchChoiceCallBack callback;
	private TextView vRule;//原厂规则
	private TextView vRecord;//成交记录
	
	public MkTurnablePop(Context context,SearchChoiceCallBack callback){
		this.context=context;
		this.callback=callback;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mLayoutInflater.inflate(R.layout.pop_search_choice, null);//获取主布局文件
        setContentView(v);
        v.setBackgroundResource(R.drawable.pop_search_choice);
        // A background drawable is set together with outside-touchable and focusable, so that
        // touches outside the popup and the back key can close it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        int widthFirst=Utility.getPixelSize(context, R.dimen.mk_btn_width);
        int heightFirst=Utility.getPixelSize(context, R.dimen.mkrow_heigh);
        int heightLine=Utility.getPixelSize(context, R.dimen.mk_line_height);
        this.setWidth(widthFirst);
        // The popup is one button wide and two rows tall plus one divider line, e.g. 48 px rows
        // and a 1 px line give 97 px.
        this.setHeight(heightFirst*2+heightLine);
        vRule=(TextView)v.findViewById(R.id.vShop);
        vRecord=(TextView)v.findViewById(R.id.vGoods);
        vRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.ChoiceClick(1);
				// The popup is showing when an option is tapped, so passing null only reaches the
				// dismiss branch.
				showPopSearchChoice(null);
			}
		});
        vRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.ChoiceClick(2);
				showPopSearchChoice(null);
			}
		});
	}
	public void showPopSearchChoice(View parent) {
		if (!this.isShowing()) {
			int offx=Utility.getPixelSize(context, R.dimen.mk_margin);
			// The same margin shifts the popup both right and down from the anchor's bottom-left
			// corner.
			this.showAsDropDown(parent, offx, offx);
		} else {
			this.dismiss();
		}
	}
	public interface SearchChoiceCallBack{
		public void ChoiceClick(int position);
	}
}
