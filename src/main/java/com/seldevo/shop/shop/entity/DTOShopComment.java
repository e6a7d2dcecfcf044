/*
 * Plain data holder for one review of a product, tied to a product id, an order id and the
 * reviewing user, with its own list of attached images.
 */
package com.seldevo.shop.shop.entity;

import com.seldevo.shop.user.entity.DTOUser;

import java.util.ArrayList;

public class DTOShopComment {
	private Integer comment_id;
	/**
	 * Despite the name, this holds a whole DTOUser rather than a numeric id.
	 */
	private DTOUser user_id;
	private Integer shop_id;
	private Integer order_id;
	/**
	 * ShopService.appraiseShop posts this level as "shopComment.comment_lv", with 0, 1 and 2 as
	 * the documented values.
	 */
	private Integer comment_lv;
	private String comment_con;
	private String create_time;
	private Integer status;
	/**
	 * Images here use DTOImageEntity, not the DTOShopImage type that DTOShop uses for product
	 * pictures.
	 */
	private ArrayList<DTOImageEntity> shopCommentImageList;

	public ArrayList<DTOImageEntity> getShopCommentImageList() {
		return shopCommentImageList;
	}

	public void setShopCommentImageList(ArrayList<DTOImageEntity> shopCommentImageList) {
		this.shopCommentImageList = shopCommentImageList;
	}

	public Integer getComment_id() {
		return comment_id;
	}

	public void setComment_id(Integer comment_id) {
		this.comment_id = comment_id;
	}

	public DTOUser getUser_id() {
		return user_id;
	}

	public void setUser_id(DTOUser user_id) {
		this.user_id = user_id;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public void setShop_id(Integer shop_id) {
		this.shop_id = shop_id;
	}

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Integer getComment_lv() {
		return comment_lv;
	}

	public void setComment_lv(Integer comment_lv) {
		this.comment_lv = comment_lv;
	}

	public String getComment_con() {
		return comment_con;
	}

	public void setComment_con(String comment_con) {
		this.comment_con = comment_con;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
