/*
 * Holds one shop's comment summary: a total count, three per-category counts and the list of
 * comment entries. It is the response body type that OrderCommentController.getAllCommentByUid
 * passes to its UpdateUI.
 */
package com.seldevo.shop.order.entity;

import com.seldevo.shop.shop.entity.DTOShopComment;

import java.util.ArrayList;

public class DTOCommentList {

	//评论总数量
	private Integer allNum;
	//好评数量
    private Integer hpNum;
    //中评数量
	private Integer zpNum;
    //差评数量
	private Integer cpNum;
    
    //评论内容
    private ArrayList<DTOShopComment> shopCommentList = new ArrayList<DTOShopComment>();
	/**
	 * The counts are Integer objects that start null, so unboxing one before it is set throws
	 * NullPointerException.
	 */
	public Integer getAllNum() {
		return allNum;
	}
	public void setAllNum(Integer allNum) {
		this.allNum = allNum;
	}
	public Integer getHpNum() {
		return hpNum;
	}
	public void setHpNum(Integer hpNum) {
		this.hpNum = hpNum;
	}
	public Integer getZpNum() {
		return zpNum;
	}
	public void setZpNum(Integer zpNum) {
		this.zpNum = zpNum;
	}
	public Integer getCpNum() {
		return cpNum;
	}
	public void setCpNum(Integer cpNum) {
		this.cpNum = cpNum;
	}
	public ArrayList<DTOShopComment> getShopCommentList() {
		return shopCommentList;
	}
	/**
	 * This replaces the held list reference, so passing null discards the empty list the field
	 * starts with.
	 */
	public void setShopCommentList(ArrayList<DTOShopComment> shopCommentList) {
		this.shopCommentList = shopCommentList;
	}
    
}
