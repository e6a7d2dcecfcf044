/*
 * Activity base that prepares the shared ImageLoader instance and one DisplayImageOptions set
 * before BaseActivity.onCreate runs the subclass hooks, so those hooks can already load images.
 */
package com.android.lib;

import android.os.Bundle;

import com.seldevo.shop2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseImageLoaderSupportActivity extends BaseActivity {

	protected ImageLoader imageLoader;
	
	protected DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initializeConfig();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化imageloader
	 */
	private void initializeConfig() {
		imageLoader = ImageLoader.getInstance();
		
		// The same logo shows while loading, for an empty URI and on failure; images are cached in
		// memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.miaoguo_logo).showImageForEmptyUri(
				R.drawable.miaoguo_logo).showImageOnFail(
				R.drawable.miaoguo_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}
}
