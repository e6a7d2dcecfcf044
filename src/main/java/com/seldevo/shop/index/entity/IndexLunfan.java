/*
 * A carousel entry with a shop id, a logo and a type code. All three are boxed, so an absent value
 * reads as null.
 */
package com.seldevo.shop.index.entity;

/**
 * 首页轮播图
 */
public class IndexLunfan {
	private Integer shopId;
	private String shopLogo;
	private Integer lunfan_type;//0商品详情,1活动

	public Integer getShopId() {
		return shopId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public Integer getLunfan_type() {
		return lunfan_type;
	}

}
