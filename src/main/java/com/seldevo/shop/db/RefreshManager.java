/*
 * Allows a refresh per key at most once every 20 seconds, using one shared instance that records
 * when each key was last allowed.
 */
package com.seldevo.shop.db;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新管理
 */
public class RefreshManager {

	private static RefreshManager refreshManager;
	private long mRefreshCacheTime = 20000;
	/** 刷新时间缓存 **/
	private Map<String, Long> mRefreshCacheMap = new HashMap<String, Long>();

	private RefreshManager() {
	}

	public static RefreshManager getInstance() {
		if (refreshManager == null) {
			refreshManager = new RefreshManager();
		}
		return refreshManager;
	}

	/**
	 * Returns true and stamps the current time when the key is new or was last allowed over 20000
	 * ms ago; a false result keeps the old stamp. Example: true at 0, false at 15000, true at
	 * 25000.
	 */
	public boolean canBeRefresh(String key) {

		boolean canRefresh=false;
		if (mRefreshCacheMap.containsKey(key)) {
			if (System.currentTimeMillis() - mRefreshCacheMap.get(key) > mRefreshCacheTime) {
				mRefreshCacheMap.put(key, System.currentTimeMillis());
				canRefresh=true;
			}
		} else {
			mRefreshCacheMap.put(key, System.currentTimeMillis());
			canRefresh=true;
		}
		return canRefresh;

	}

	public boolean canBeRefresh(Class<?> clazz) {
		return canBeRefresh(clazz.getSimpleName());
	}
}
