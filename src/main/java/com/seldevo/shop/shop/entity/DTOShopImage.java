/*
 * Plain data holder for one product picture: its id, URL, status and owning product.
 */
package com.seldevo.shop.shop.entity;

public class DTOShopImage {
	private Integer image_id;
	/**
	 * Holds the owning DTOShop object itself; if that shop also lists this image, the two objects
	 * reference each other.
	 */
	private DTOShop shop_id;
	private String image_url;
	private Integer status;

	public Integer getImage_id() {
		return image_id;
	}

	public void setImage_id(Integer image_id) {
		this.image_id = image_id;
	}

	public DTOShop getShop_id() {
		return shop_id;
	}

	public void setShop_id(DTOShop shop_id) {
		this.shop_id = shop_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
