/*
 * Plain data holder for one purchasable variant of a product, with its own stock count and prices.
 */
package com.seldevo.shop.shop.entity;

/**
 * 店铺规格表
 *
 */
public class DTOShopSpec {
	private Integer spec_id;
	/**
	 * Creates a spec carrying only its id, with every other field left null.
	 */
	public DTOShopSpec(Integer spec_id) {
		this.spec_id=spec_id;
	}
	
	/**
	 * Declaring the id constructor removes Java's implicit no-argument one, so this restores new
	 * DTOShopSpec() for code that needs it.
	 */
	public DTOShopSpec() {
		super();
	}

	/**
	 * Back reference to the owning product object, not an id.
	 */
	private DTOShop shop_id;
	private String spec_name;// 规格名称 (填色码)空为没有
	private Integer spec_num;// 产品库存
	private Double shop_old_price; // 原价
	private Double shop_price;// 价格
	private Integer status;// 0:不可用,1:可用

	public Integer getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(Integer spec_id) {
		this.spec_id = spec_id;
	}

	public DTOShop getShop_id() {
		return shop_id;
	}

	public void setShop_id(DTOShop shop_id) {
		this.shop_id = shop_id;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public Integer getSpec_num() {
		return spec_num;
	}

	public void setSpec_num(Integer spec_num) {
		this.spec_num = spec_num;
	}

	
	
	public Double getShop_old_price() {
		return shop_old_price;
	}

	public void setShop_old_price(Double shop_old_price) {
		this.shop_old_price = shop_old_price;
	}

	public Double getShop_price() {
		return shop_price;
	}

	public void setShop_price(Double shop_price) {
		this.shop_price = shop_price;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
