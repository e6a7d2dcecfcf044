/*
 * Holds one order as the order screens read it: identifiers, total, pay type, status, contact and
 * shipping details, creation time and its detail lines. Every private field is reachable through a
 * getter only.
 */
package com.seldevo.shop.order.entity;

import java.util.ArrayList;

/**
 * 订单
 */
public class ShopOrder {
	/**
	 * The order id is a String here, while ShopOrderDetail and OrderSimpleInfo hold order ids as
	 * Integer.
	 */
	private String orderId;
	private String orderNo;
	private Double orderTotal;
	private Integer payType;
	private Integer status;//0待付款,1待提货,2已提货,3已成交
	private String orderContact;
	private String orderPhone;
	private String orderUserDspt;
	private String orderSendNo;//物流单号
	private String orderSendDesc;//物流名称
	private String createTime;
	private ArrayList<ShopOrderDetail> orderDetailList;
	/**
	 * The only public field, and it has no getter, so callers set and read it directly.
	 */
	public String stateStr;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public Double getOrderTotal() {
		return orderTotal;
	}

	public Integer getPayType() {
		return payType;
	}

	public Integer getStatus() {
		return status;
	}

	public String getOrderContact() {
		return orderContact;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public String getOrderUserDspt() {
		return orderUserDspt;
	}

	public String getOrderSendNo() {
		return orderSendNo;
	}

	public String getOrderSendDesc() {
		return orderSendDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public ArrayList<ShopOrderDetail> getOrderDetailList() {
		return orderDetailList;
	}

}
