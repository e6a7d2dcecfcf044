/*
 * Plain data holder for a brand, linked to its shop type both by the numeric shop_type_id and by a
 * nested DTOShopType object.
 */
package com.seldevo.shop.shop.entity;

public class DTOShopBrand {
	private Integer brand_id;// 品牌编号
	private Integer shop_type_id;// 店铺类型编号
	private String brand_name;// 品牌名称
	private String brand_ico;// 品牌标志(一个图标的位置)
	private String brand_desc;// 品牌描述
	private Integer status;// 状态(1可用；2不可用)
	/**
	 * Exposed through getShopType and setShopType, so the bean property is named shopType while
	 * the field is dTOShopType; tools that read fields and tools that read accessors see different
	 * names.
	 */
	private DTOShopType dTOShopType;

	public Integer getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(Integer brand_id) {
		this.brand_id = brand_id;
	}

	public Integer getShop_type_id() {
		return shop_type_id;
	}

	public void setShop_type_id(Integer shop_type_id) {
		this.shop_type_id = shop_type_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_ico() {
		return brand_ico;
	}

	public void setBrand_ico(String brand_ico) {
		this.brand_ico = brand_ico;
	}

	public String getBrand_desc() {
		return brand_desc;
	}

	public void setBrand_desc(String brand_desc) {
		this.brand_desc = brand_desc;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public DTOShopType getShopType() {
		return dTOShopType;
	}

	public void setShopType(DTOShopType shopType) {
		this.dTOShopType = shopType;
	}
	
}
