/*
 * Shows the launch screen and marks the app as running normally. If the app was opened through a
 * link, it logs the link's parameters. It restores the first saved user as the logged-in user.
 * After two seconds it opens HomeTabPagerActivity, passes on the notification extras and closes
 * itself. JPush is told of each resume and pause.
 */
package com.seldevo.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop2.R;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;

public class SpalishActivity extends Activity {
	
	
	/**
	 * The Handler is created on the main thread, so goHomeTabPagerActivity runs on the UI thread;
	 * any message, whatever its code, leads home.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			goHomeTabPagerActivity();
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadding);
		
		// A status of normal marks that the app went through this launch screen in the current
		// process.
		MyApplication.appStatu = MyApplication.normal;
		
		Uri uri = getIntent().getData();
		// A launch through a link also logs its a1 and a2 parameters. Restoring the user and the
		// delayed move home happen either way.
		if(uri!=null){
			String a1 = uri.getQueryParameter("a1");
			String a2 = uri.getQueryParameter("a2");
			Trace.d("通过链接打开app: "+a1 +":"+ a2);
		}
		// Only the first stored user is restored; with no rows the global user stays as it was.
		ArrayList<DTOUser> dtoUsers = DTOUserController.queryAll();
		if(dtoUsers.size()>0){
			MyApplication.setLoginUser(dtoUsers.get(0));
		}

		// The 2000 ms delay keeps the launch screen visible for two seconds.
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	public void goHomeTabPagerActivity(){
		//当前activity传递的参数
		Intent argIntent = getIntent();
		
		Intent targetIntent = new Intent(SpalishActivity.this,HomeTabPagerActivity.class);
		
		if(argIntent!=null){
			// Missing extras are passed on as their defaults: shop_id 0, conType -1 and
			// isFromNotify false.
			targetIntent.putExtra("shop_id",argIntent.getIntExtra("shop_id", 0));
			targetIntent.putExtra("conType", argIntent.getIntExtra("conType", -1));
			targetIntent.putExtra("isFromNotify", argIntent.getBooleanExtra("isFromNotify", false));
			
		}
		
		
		startActivity(targetIntent);
		// finish removes the launch screen from the back stack, so pressing Back on the home
		// screen does not return here.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
}
