/*
 * Holds one product placed in a home-page module (its id, logo and slot), with getters only and no
 * setters.
 */
package com.seldevo.shop.index.entity;

/**
 * 首页模块中的一个商品
 */
public class IndexMoudleTemplate {
	private Integer shopId;
	private String shopLogo;
	private Integer shopIndex;//在模块中的位置(1,2,3)

	public Integer getShopId() {
		return shopId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public Integer getShopIndex() {
		return shopIndex;
	}

}
