/*
 * Lists the broadcast kinds, each with a numeric code, a Chinese description and a class name that
 * serves as the broadcast action string. The class name starts as null and is filled in by
 * MkBroadSend before sending, so the receiver can turn an incoming action back into its constant.
 */
package com.raldeno.xiaozhi.mkbroad;

public enum MkBroadIntent {
	NOT(-1,"未知",null),FIRST_CLASS(0,"首页分类点击跳转",null),CHANGE_DATA(1,"用户修改数据",null),NEW_CART(2,"购物车数据改变",null),
	PAY_SUCCESS(3,"微信支付成功",null);
	private MkBroadIntent(int code,String description,String className){
		this.code=code;
		this.description=description;
		this.className=className;
	}
	private int code;
	private String description;
	private String className;	
	
	/**
	 * Returns the first constant whose class name equals the given action, or NOT if none match.
	 * Constants whose class name is still null never match, and a null argument throws a
	 * NullPointerException.
	 */
	public static MkBroadIntent getBroadIntent(String className){
		MkBroadIntent getNow=NOT;
		for(MkBroadIntent intentNow:values()){
			if(className.equals(intentNow.getClassName())){
				getNow=intentNow;
				break;
			}
		}
		
		return getNow;
	}
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	
	
}
