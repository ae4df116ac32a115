/*
 * Base fragment that inflates its layout only once and keeps that view when its view is created
 * again, so the five init hooks run only on the first onCreateView.
 */
package com.raldeno.xiaozhi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Fragment基类：子类在super.onCreate之前调用setContentView，
 * 视图创建后依次执行initView、initInstance、initData、setViewData、setListener
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;
	protected Activity activity;
	protected HashMap<String, Object> map;
	private int layoutRes;
	private View rootView;
	private boolean load;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the kept view is first detached from its old parent, because a view can
		// have only one parent when the framework adds it to the new container.
		if (rootView == null) {
			rootView = inflater.inflate(layoutRes, container, false);
			initView();
			initInstance();
			initData();
			setViewData();
			setListener();
			// load becomes true only after all five hooks have run, so isLoad reports a fully
			// set-up fragment.
			load = true;
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	protected void setContentView(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	protected View findViewById(int id) {
		// Valid only after onCreateView has inflated rootView; calling it earlier throws a
		// NullPointerException.
		return rootView.findViewById(id);
	}

	public boolean isLoad() {
		return load;
	}

	protected boolean isNullText(String text) {
		return text == null || text.length() == 0;
	}

	protected abstract void initView();

	protected abstract void initInstance();

	protected abstract void initData();

	protected abstract void setViewData();

	protected abstract void setListener();
}
