/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page's key object is the view
 * itself, added to the container when the page is created and removed when it is destroyed.
 */
package com.raldeno.xiaozhi.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以View列表为页面的ViewPager适配器
 */
public class BaseVPLayoutAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public BaseVPLayoutAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
