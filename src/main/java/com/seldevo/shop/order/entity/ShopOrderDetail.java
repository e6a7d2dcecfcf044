/*
 * Describes one line of an order: which product and spec, how many, unit price, line total and
 * update time. Being Serializable, it can be put into an Intent or Bundle. Setters exist only for
 * the product, spec, quantity, price and total fields, while the detail id, order id and update
 * time can only be read.
 */
package com.seldevo.shop.order.entity;

import java.io.Serializable;

/**
 * 订单明细
 */
public class ShopOrderDetail implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Integer detailId;
	private Integer orderId;
	private Integer shopId;
	private String shopName;
	private String shopImage;
	private Integer shopSpecId;
	private String shopSpecName;
	private Integer shopNum;
	private Double shopPrice;
	/**
	 * shopTotal has its own setter, and nothing in this class keeps it equal to shopNum times
	 * shopPrice.
	 */
	private Double shopTotal;
	private String updateTime;

	public Integer getDetailId() {
		return detailId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopImage() {
		return shopImage;
	}

	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}

	public void setShopSpecId(Integer shopSpecId) {
		this.shopSpecId = shopSpecId;
	}

	public void setShopSpecName(String shopSpecName) {
		this.shopSpecName = shopSpecName;
	}

	public Integer getShopNum() {
		return shopNum;
	}

	public void setShopNum(Integer shopNum) {
		this.shopNum = shopNum;
	}

	public Double getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(Double shopPrice) {
		this.shopPrice = shopPrice;
	}

	public void setShopTotal(Double shopTotal) {
		this.shopTotal = shopTotal;
	}

	public String getUpdateTime() {
		return updateTime;
	}

}
