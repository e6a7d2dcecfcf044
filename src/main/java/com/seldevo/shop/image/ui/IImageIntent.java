/*
 * Declares the extra keys and the entry point for opening the full-size image viewer on a list of
 * image URLs.
 */
package com.seldevo.shop.image.ui;

import android.content.Context;

import java.util.ArrayList;

public interface IImageIntent {
	
	
	String IMAGES ="images";
	String SELECTED_POSITION="selectposition";
	
	public void toLookBigImage(Context context, ArrayList<String> imgUrls, int selectPosition);
	
	
}
