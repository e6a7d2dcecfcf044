/*
 * Pairs an Android Bitmap with a String upload path so both can be passed around as one value;
 * both fields start null.
 */
package com.seldevo.shop.order.entity;

import android.graphics.Bitmap;

/**
 * 上传图片帮助类
 */
public class UpLoadImageEntity {
	private Bitmap bitmap;
	private String uploadPath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

}
