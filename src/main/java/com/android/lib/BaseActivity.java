/*
 * Base for the app's activities: onCreate hides the title bar, then either hands off to protectApp
 * when MyApplication.appStatu is -1 or runs the three subclass hooks setContentView,
 * initializeData and initializeView in that order. onStart and onStop bracket the visible period
 * with the addObserver and removeObservers hooks. Small helpers wrap toasts and the shared
 * progress dialog.
 */
package com.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.ToastUtil;
import com.cynetro.net.util.Trace;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before any content is set, which is why it
		// comes ahead of the setContentView hook.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Trace.d(this.getClass().getSimpleName() + "  onCreate");
		if(MyApplication.appStatu == -1){
			//应用状态为-1时，转入保护流程
			protectApp();
		}else{
			// Order matters: subclasses such as the tab activities read data prepared in
			// initializeData while building views in initializeView.
			setContentView();
			initializeData();
			initializeView();
		}
	}
	
	/**
	 * 保护应用程序
	 */
	public void protectApp(){
		Trace.d(this.getClass().getSimpleName() + "  protectApp");
		Intent intent = new Intent(this, HomeTabPagerActivity.class);
		//清空任务栈，保持栈里面最上端为主Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP brings an existing HomeTabPagerActivity forward by removing the activities
		// above it in the task. finish() then removes this activity whether or not a home instance
		// already existed.
		startActivity(intent);
		finish();
	}
	
	/**
	 * 去掉标题，信号状态栏
	 */
	private void configActivity(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * 设置activity的layout
	 */
	public abstract void setContentView();
	
	
	/**
	 * 初始化数据
	 */
	public abstract void initializeData();
	/**
	 * 初始化view
	 */
	public abstract void initializeView();
	
	/**
	 * 通用toast
	 * @param msg
	 */
	public void showToast(String msg){
		ToastUtil.showTextToast(this, msg);
	}
	public void showToast(String msg,int time){
		ToastUtil.showTextToast(this, msg,time);
	}
	public Activity getContext(){
		return this;
	}
	/**
	 * 关闭进度条
	 */
	public void closeProgress(){
		ProgressDialogUtils.closeProgressDialog();
	}
	
	public void showProgress(String message){
		ProgressDialogUtils.showProgressDialog(getContext(), message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//监听数据改变
		addObserver();
	}
 /**
  * 添加观察者 <br/>
  * 如果子类有需要监听数据的改变，就要重写此方法，并在此方法中addObserver(this);
  */
	public void addObserver(){
		
	}
	/**
	 * 移除所有观察者<br/>
	 * 在onStop中此方法将会被调用，如果需要不删除对数据的监听，则重写此方法，并不调用
	 */
	public void removeObservers(){
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		removeObservers();		
	}
	
}
