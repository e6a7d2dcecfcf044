/*
 * Decodes an image file at reduced size, then crops it to exactly the requested thumbnail size.
 */
package com.seldevo.shop.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitMapUtil {

	/**
	 * 按宽高取图片的缩略图
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Uses the smaller ratio so both decoded sides stay at least the target size. For example,
		// a 4000x3000 file for 200x200 gives min(20, 15) = 15, which the decoder may round down to
		// a power of two, here 8.
		int sampleSize = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
