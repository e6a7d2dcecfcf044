/*
 * Wraps the reply to submitting an order: a result code, where 6 means success, a message, and the
 * created order's id, number and total.
 */
package com.seldevo.shop.order.entity;

/**
 * 提交订单的返回, resultCode为6时成功
 */
public class OrderResponse {
	private Integer resultCode;
	private String msg;
	private OrderSimpleInfo shopOrderMsgBean;

	public Integer getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public OrderSimpleInfo getShopOrderMsgBean() {
		return shopOrderMsgBean;
	}

}
