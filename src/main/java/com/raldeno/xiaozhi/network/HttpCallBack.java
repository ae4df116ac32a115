/*
 * Callback contract for HttpTask requests: callAll and callSuccess must be implemented, while the
 * start, progress, failure, unknown-status and no-network hooks default to doing nothing.
 */
package com.raldeno.xiaozhi.network;

public abstract class HttpCallBack {
	/**
	 * 网络开始时执行此方法
	 */
	public void callStart()
	{
		
	}
	
	/**
	 * 网络下载过程中执行此方法
	 */
	public void callDuring()
	{
		
	}
	
	/**
	 * 网络下载结束后执行此方法
	 */
	public abstract void callAll();
	
	/**
	 * 网络下载成功后执行此方法
	 */
	public abstract void callSuccess(String result);
	/**
	 * 网络下载失败后执行此方法
	 */
	public void callFiled(String result)
	{
		
	}
	/**
	 * 网络下载失败后执行此方法
	 */
	public void callUnKnown()
	{
		
	}
	/**
	 * 网络下载失败后执行此方法
	 */
	public void callNoInternet()
	{
	
	}
}
