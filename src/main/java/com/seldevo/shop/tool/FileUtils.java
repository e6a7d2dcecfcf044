/*
 * Returns the absolute path of the external storage root, from an instance method on a stateless
 * class.
 */
package com.seldevo.shop.tool;

import android.os.Environment;

public class FileUtils {

	/**
	 * SD卡根目录
	 */
	public String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
