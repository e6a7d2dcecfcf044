package com.seldevo.shop.order.entity;

/**
 * 生成的订单: id 订单id, no 订单编号, total 支付总额
 */
public class OrderSimpleInfo {
	private Integer orderId;
	private String orderNo;
	private Double orderTotal;

	public Integer getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public Double getOrderTotal() {
		return orderTotal;
	}

}
