/*
 * Opens the system image picker and the system crop screen, and turns their results into a local
 * image path. onActivityResult reads a picked image's path from the media store and returns it
 * when the file is under 1,000,000 bytes. For a larger file it picks a new path on the SD card,
 * starts a crop that writes there, and returns null. The later crop result returns that stored
 * path, so the same instance must receive both results.
 */
package com.seldevo.shop.sys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldevo.shop.tool.FileUtils;

import java.io.File;

public class SystemPhotoService {
	public static final int FILE_IMAGE_CODE = 0;
	public static final int CAMERA_IMAGE_CODE = 1;
	public static final int SYSTEM_CROP = 2;
	private Activity activity;
	
	private String savePath;//裁剪以后的文件路径.
	
	public SystemPhotoService(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 打开系统的图片.
	 * @param requestCode
	 */
	public void openSystemPic(int requestCode){
		Intent getPicAction = new Intent(Intent.ACTION_GET_CONTENT);
		// setAction replaces the constructor's action, so the intent goes out as ACTION_PICK on
		// the external images collection.
		getPicAction.setAction(Intent.ACTION_PICK);
		getPicAction.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(getPicAction, requestCode);
	}
	/**
	 * 图片事件的缩放
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri,String savePath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The cropped image is written to the file at savePath.
		intent.putExtra("output", Uri.fromFile(new File(savePath)));
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, SYSTEM_CROP);
	}
	
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		// With no result intent, every request code yields null.
		if(data == null){
			return null;
		}
		FileUtils fileUtils = new FileUtils();
		String filePath = null;
		// The crop is launched on the activity passed in, so its SYSTEM_CROP result comes back to
		// that activity.
		SystemPhotoService photoService = new SystemPhotoService(activity);
		if(requestCode==FILE_IMAGE_CODE){
			Uri originalUri = data.getData();
			
	        String[] proj = {MediaStore.Images.Media.DATA};  
	        Cursor cursor = activity.managedQuery(originalUri, proj, null, null, null);
	        
	        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        filePath = cursor.getString(index);//如果没操作,可以直接获取.
	        File file = new File(filePath);
	        // Example: a 600,000-byte file returns its path at once, while a 2,000,000-byte file
	        // goes to cropping.
	        if(file.length()<1*1000*1000){
	        	return filePath;
	        }
	        this.savePath = fileUtils.getSdCardPath()+"/"+System.currentTimeMillis()+".jpg"; 
	        photoService.startPhotoZoom(originalUri,savePath);
		}else if(requestCode==SYSTEM_CROP){
			// This is the path stored by this instance's earlier large-file branch, and it is null
			// if that branch never ran here.
			return savePath;
		}
		return null;
	}
}
