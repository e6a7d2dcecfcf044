/*
 * An app-wide lazy singleton that compares a server version number with this app's installed
 * versionCode.
 */
package com.seldevo.shop.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkManager {
	private static ApkManager instance;
	private Context context;

	private ApkManager(Context context) {
		// Keeps the application context, so the singleton never holds the Activity that first
		// called getInstance.
		this.context = context.getApplicationContext();
	}

	public static synchronized ApkManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApkManager(context);
		}
		return instance;
	}

	/**
	 * 服务器版本号大于当前应用的versionCode时需要更新
	 */
	public boolean isShouldToUpdate(int versionNum) {
		try {
			return versionNum > context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns false when the lookup fails, so a failed lookup never triggers an update.
			return false;
		}
	}
}
