/*
 * Opens LookImageActivity with a list of image URLs and a start position, reached through one
 * lazily created shared instance.
 */
package com.seldevo.shop.image.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ImageIntent implements IImageIntent{

	private static ImageIntent imageIntent;
	
	private ImageIntent(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ImageIntent getInstance(){
		if(imageIntent==null){
			imageIntent =new ImageIntent();
		}
		return imageIntent;
	}
	
	@Override
	public void toLookBigImage(Context context,ArrayList<String> imgUrls,int selectPosition){
		// The extras use the IMAGES and SELECTED_POSITION keys, which LookImageActivity reads
		// back.
		Intent intent = new Intent(context,LookImageActivity.class);
		intent.putExtra(IMAGES, imgUrls);
		intent.putExtra(SELECTED_POSITION, selectPosition);
		context.startActivity(intent);
	}
}
