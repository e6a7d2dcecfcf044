/*
 * Holds one home-page module: a name, a type code, a list of IndexMoudleTemplate items and a list
 * of IndexThemeTemplate items. All of these are exposed through plain getters and setters that
 * store and return the references as given.
 */
package com.seldevo.shop.index.entity;

import java.util.List;

public class IndexMoudle {
	private String moudleName;//模块名称
	/**
	 * Boxed, so it stays null until set; unboxing a null into an int throws NullPointerException.
	 */
	private Integer moudleType;
	private List<IndexMoudleTemplate> datas;//模块数据
	private  List<IndexThemeTemplate> themeDatas;

	public List<IndexThemeTemplate> getThemeDatas() {
		return themeDatas;
	}

	public void setThemeDatas(List<IndexThemeTemplate> themeDatas) {
		this.themeDatas = themeDatas;
	}

	public void setDatas(List<IndexMoudleTemplate> datas) {
		this.datas = datas;
	}

	public String getMoudleName() {
		return moudleName;
	}

	public void setMoudleName(String moudleName) {
		this.moudleName = moudleName;
	}

	public Integer getMoudleType() {
		return moudleType;
	}

	public void setMoudleType(Integer moudleType) {
		this.moudleType = moudleType;
	}

	public List<IndexMoudleTemplate> getDatas() {
		return datas;
	}
	
}
