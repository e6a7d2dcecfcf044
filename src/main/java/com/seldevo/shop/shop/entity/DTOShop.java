/*
 * Plain data holder for one product as the server sends it and as ShopService hands it to screens.
 * Scalar columns use snake_case names, while the type, brand, specs, images and one comment are
 * nested objects. Beyond getters and setters it only carries four string codes for sort order.
 */
package com.seldevo.shop.shop.entity;

import java.util.ArrayList;
import java.util.List;

public class DTOShop {
	private Integer shop_id;
	/**
	 * Holds the whole DTOShopType, not just an id; ShopService filters product lists by its id
	 * through the parameter path "shop.shop_type_id.type_id".
	 */
	private DTOShopType shop_type_id;
	/**
	 * Likewise a full DTOShopBrand; the list query filters on it as "shop.brand_id.brand_id".
	 */
	private DTOShopBrand brand_id;
	/**
	 * Sent as "shop.index" by the product list query, which passes it without any null check.
	 */
	private String index;
	private String shop_name;
	private String shop_logo;
	/**
	 * Display prices are kept as text here, while each DTOShopSpec carries its own prices as
	 * Double.
	 */
	private String show_price;
	private String show_old_price;
	private Integer is_tuan;
	private Integer is_activity;
	private Integer is_baoyou;//是否包邮
	private Integer is_baotui;//是否包退
	private Integer shop_hp_num;//好评率
	private Integer shop_pj_num;//评价率
	private Integer shop_sale_num;
	private String create_time;
	private String update_time;
	private Integer status;//1可用；2不可用
	/**
	 * Both lists are declared as ArrayList and their setters demand ArrayList, yet getShopSpecList
	 * widens its return type to List.
	 */
	private ArrayList<DTOShopSpec> shopSpecList;
	private ArrayList<DTOShopImage> shopImageList;
	/**
	 * A count plus a single DTOShopComment, not a list of comments.
	 */
	private Integer commentCount;
	private DTOShopComment shopComment;
	public String getShow_old_price() {
		return show_old_price;
	}
	public void setShow_old_price(String show_old_price) {
		this.show_old_price = show_old_price;
	}
	public Integer getIs_baotui() {
		return is_baotui;
	}
	public void setIs_baotui(Integer is_baotui) {
		this.is_baotui = is_baotui;
	}
	public Integer getIs_baoyou() {
		return is_baoyou;
	}
	public void setIs_baoyou(Integer is_baoyou) {
		this.is_baoyou = is_baoyou;
	}
	public DTOShopComment getShopComment() {
		return shopComment;
	}
	public Integer getShop_pj_num() {
		return shop_pj_num;
	}
	public void setShop_pj_num(Integer shop_pj_num) {
		this.shop_pj_num = shop_pj_num;
	}
	public Integer getShop_hp_num() {
		return shop_hp_num;
	}
	public void setShop_hp_num(Integer shop_hp_num) {
		this.shop_hp_num = shop_hp_num;
	}
	public void setShopComment(DTOShopComment shopComment) {
		this.shopComment = shopComment;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public ArrayList<DTOShopImage> getShopImageList() {
		return shopImageList;
	}
	public void setShopImageList(ArrayList<DTOShopImage> shopImageList) {
		this.shopImageList = shopImageList;
	}
	/**
	 * Returns the ArrayList field typed as List, so callers needing ArrayList methods must cast.
	 */
	public List<DTOShopSpec> getShopSpecList() {
		return shopSpecList;
	}
	public void setShopSpecList(ArrayList<DTOShopSpec> shopSpecList) {
		this.shopSpecList = shopSpecList;
	}
	public String getShow_price() {
		return show_price;
	}
	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public Integer getShop_id() {
		return shop_id;
	}
	public void setShop_id(Integer shop_id) {
		this.shop_id = shop_id;
	}
	public DTOShopType getShop_type_id() {
		return shop_type_id;
	}
	public void setShop_type_id(DTOShopType shop_type_id) {
		this.shop_type_id = shop_type_id;
	}
	public DTOShopBrand getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(DTOShopBrand brand_id) {
		this.brand_id = brand_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}
	public Integer getIs_tuan() {
		return is_tuan;
	}
	public void setIs_tuan(Integer is_tuan) {
		this.is_tuan = is_tuan;
	}
	public Integer getShop_sale_num() {
		return shop_sale_num;
	}
	public void setShop_sale_num(Integer shop_sale_num) {
		this.shop_sale_num = shop_sale_num;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getIs_activity() {
		return is_activity;
	}
	public void setIs_activity(Integer is_activity) {
		this.is_activity = is_activity;
	}
	
	
	
	/**
	 * The sort codes are the strings "0" to "3", so compare them with equals rather than ==.
	 */
	public static final String orderByPriceJiang="3";
	public static final String orderByPriceSheng="2";
	public static final String orderBySales="1";
	public static final String orderByDate="0";
}
