/*
 * An ORMLite table row that stores a response's JSON keyed by its request URL. getInstance builds
 * a row ready to save.
 */
package com.seldevo.shop.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网络数据缓存, 以请求地址为主键保存返回的json
 */
@DatabaseTable
public class DTODataCache {
	/**
	 * Marking url as the id makes it the primary key, so there is one row per URL.
	 */
	@DatabaseField(id = true)
	private String url;
	@DatabaseField
	private String jsonContent;

	public static DTODataCache getInstance(String url, String jsonContent) {
		DTODataCache dataCache = new DTODataCache();
		dataCache.url = url;
		dataCache.jsonContent = jsonContent;
		return dataCache;
	}

	public String getJsonContent() {
		return jsonContent;
	}

}
