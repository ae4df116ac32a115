/*
 * One order as returned by the server: ids, status codes with display names, buyer and shop
 * contact, line items, amounts, delivery info, formatted times, receiver and points used.
 * Serializable so it can be passed between screens as an extra, such as to the pay choice screen.
 * setOrderStatus is the one setter that also rewrites a derived field, so the status code and its
 * name stay in step.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class MallOrder implements Serializable {
	private String orderId;
	private String orderSn;
	private int orderStatus;
	private String orderStatusName;
	private int reviewStatus;
	private int paymentType;
	private String paymentTypeName;
	private String name;
	private String phone;
	private String address;
	private String shopName;
	private String shopTel;
	/**
	 * Line items; MkOrderConfirmActivity hands this list to MkOrderItemAdapter for display.
	 */
	private ArrayList<MallOrderItem> goodsList;
	private int productTotalQuantity;
	private BigDecimal totalAmount;
	private BigDecimal postFee;
	private String postType;
	private String postSn;
	private String memo;
	private String formattedAddTime;
	private String formattedPaymentTime;
	private String formattedEndTime;
	/**
	 * MkOrderConfirmActivity treats a null receiver as no address chosen and asks the user to pick
	 * one.
	 */
	private MallReceiver receiver;
	/**
	 * Points spent; when above zero the confirm screen appends them to the total as extra 积分.
	 */
	private int useScore;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	/** 订单详情在本地改状态（取消、确认收货）时，显示的状态名随之改变 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
		// The code indexes the name table, so status 5 gives 已取消 and 1 gives 待付款, while 0 gives an
		// empty name; the code must stay within 0 to 5 or the array lookup throws
		// ArrayIndexOutOfBoundsException.
		this.orderStatusName = new String[] { "", "待付款", "待发货", "已发货", "已完成", "已取消" }[orderStatus];
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopTel() {
		return shopTel;
	}

	public ArrayList<MallOrderItem> getGoodsList() {
		return goodsList;
	}

	public int getProductTotalQuantity() {
		return productTotalQuantity;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public BigDecimal getPostFee() {
		return postFee;
	}

	public String getPostType() {
		return postType;
	}

	public String getPostSn() {
		return postSn;
	}

	public String getMemo() {
		return memo;
	}

	public String getFormattedAddTime() {
		return formattedAddTime;
	}

	public String getFormattedPaymentTime() {
		return formattedPaymentTime;
	}

	public String getFormattedEndTime() {
		return formattedEndTime;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public MallReceiver getReceiver() {
		return receiver;
	}

	public int getUseScore() {
		return useScore;
	}
}
