/*
 * Plain data holder for a product category that can form a tree: type_parent_id points up to a
 * parent and sonMenuList holds child categories.
 */
package com.seldevo.shop.shop.entity;

import java.util.List;

public class DTOShopType {

	private Integer type_id;// 店铺分类编号
	private Integer type_parent_id;// 分类编号
	private String type_name;// 分类名称
	private String type_ico;// 分类ICO(一个图标的名称)
	private String type_desc;// 分类描述
	/**
	 * Uses 0 for unavailable, whereas the status comment in DTOShop gives 2 for the same state.
	 */
	private Integer status;// 状态(1 可用；0 不可用)
	/**
	 * Child categories nested in this one; nothing here keeps the list in step with the children's
	 * type_parent_id values, so whoever fills it must match them.
	 */
	private List<DTOShopType> sonMenuList;

	public Integer getType_id() {
		return type_id;
	}

	public void setType_id(Integer type_id) {
		this.type_id = type_id;
	}

	public Integer getType_parent_id() {
		return type_parent_id;
	}

	public void setType_parent_id(Integer type_parent_id) {
		this.type_parent_id = type_parent_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_ico() {
		return type_ico;
	}

	public void setType_ico(String type_ico) {
		this.type_ico = type_ico;
	}

	public String getType_desc() {
		return type_desc;
	}

	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public List<DTOShopType> getSonMenuList() {
		return sonMenuList;
	}

	public void setSonMenuList(List<DTOShopType> sonMenuList) {
		this.sonMenuList = sonMenuList;
	}
	
}
