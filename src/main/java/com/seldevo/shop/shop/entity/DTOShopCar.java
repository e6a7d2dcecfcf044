/*
 * A cart row that ORMLite stores in the DTOShopCar table: product, title, icon, quantity, price,
 * spec, activity flag, checked state and owning user. The five-argument constructor gives each
 * item a fresh random UUID as its primary key, so every item it builds is saved as a new row. The
 * empty constructor is the one ORMLite needs to rebuild rows it reads back. Spec, activity flag
 * and user id are set afterwards through their setters.
 */
package com.seldevo.shop.shop.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

/**
 * 购物车
 */
@DatabaseTable(tableName = "DTOShopCar")
public class DTOShopCar implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * String primary key. The empty constructor leaves it null until ORMLite fills it from a
	 * stored row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String shopId;
	@DatabaseField
	private String shopTitle;
	@DatabaseField
	private String shopIcon;
	@DatabaseField
	private Integer shopNum;
	@DatabaseField
	private Double price;
	@DatabaseField
	private Integer specId;
	@DatabaseField
	private String specName;
	@DatabaseField
	private Integer is_activity;
	/**
	 * A primitive boolean, so a newly built item starts unchecked.
	 */
	@DatabaseField
	private boolean checked;
	/**
	 * The constructor leaves this null; it is filled through setUser_id.
	 */
	@DatabaseField
	private Integer user_id;

	public DTOShopCar() {
	}

	public DTOShopCar(String shopId, String shopTitle, String shopIcon, Integer shopNum, Double price) {
		this.id = UUID.randomUUID().toString();
		this.shopId = shopId;
		this.shopTitle = shopTitle;
		this.shopIcon = shopIcon;
		this.shopNum = shopNum;
		this.price = price;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public Integer getShopNum() {
		return shopNum;
	}

	public void setShopNum(Integer shopNum) {
		this.shopNum = shopNum;
	}

	public Double getPrice() {
		return price;
	}

	public Integer getSpecId() {
		return specId;
	}

	public void setSpecId(Integer specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public Integer getIs_activity() {
		return is_activity;
	}

	public void setIs_activity(Integer is_activity) {
		this.is_activity = is_activity;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

}
