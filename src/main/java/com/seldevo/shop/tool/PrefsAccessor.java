/*
 * An app-wide lazy singleton over the private SharedPreferences file shop_prefs, holding string
 * values.
 */
package com.seldevo.shop.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsAccessor {
	private static PrefsAccessor instance;
	private SharedPreferences prefs;

	private PrefsAccessor(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("shop_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized PrefsAccessor getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsAccessor(context);
		}
		return instance;
	}

	public void saveString(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the value is on disk.
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// Returns null for a key that was never saved.
		return prefs.getString(key, null);
	}
}
