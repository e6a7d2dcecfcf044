/*
 * Holds a home-page theme's id, name and logo, exposed through getters only, with no setters.
 */
package com.seldevo.shop.index.entity;

/**
 * 主题
 */
public class IndexThemeTemplate {
	private Integer themeId;
	private String themeName;
	private String themeLogo;

	public Integer getThemeId() {
		return themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public String getThemeLogo() {
		return themeLogo;
	}

}
