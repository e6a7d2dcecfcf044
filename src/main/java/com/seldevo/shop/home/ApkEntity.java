/*
 * Holds a version number and its description, which are read only through getters. Either may be
 * null.
 */
package com.seldevo.shop.home;

/**
 * 版本更新信息
 */
public class ApkEntity {
	private Integer versionNum;
	private String versionDesc;

	public Integer getVersionNum() {
		return versionNum;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

}
