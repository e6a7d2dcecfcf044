/*
 * Hosts the four bottom tabs and creates a new fragment for each position. On startup it fetches
 * update info and, if ApkManager says a newer version exists, shows a dialog; confirming starts
 * ApkUpdateService with the download URL and the SD card path. The static mHandler opens the
 * system package installer for an APK Uri. Two back presses within 5 seconds close the activity.
 */
package com.seldevo.shop.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.service.ApkUpdateService;
import com.seldevo.shop.tool.ApkManager;
import com.seldevo.shop.tool.DialogManager;
import com.seldevo.shop.tool.FileUtils;
import com.seldevo.shop2.R;
import com.android.lib.BaseHomeTabPagerActivity;
import com.android.lib.BasePageFragment;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.util.Trace;

public class HomeTabPagerActivity extends BaseHomeTabPagerActivity {

	/**
	 * Four icons, one for each position that getFragmentAtPosition handles.
	 */
	public int[] tabImgs = { R.drawable.tab_home, R.drawable.tab_classification,
			R.drawable.tab_activity, R.drawable.tab_person };

	/** 设置底部标签的上的图片 */
	@Override
	public int[] initializeBottomTabImgs() {
		return tabImgs;
	}

	@Override
	public int getRadioButtonBg() {
		return R.drawable.tab_button_bg;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_home_tab_viewpager);
	}

	@Override
	public void initializeView() {
		super.initializeView();

		// Runs asynchronously. A failure is ignored, so startup continues without an update
		// prompt.
		Request request = new Request(ServerUrl.APK_UPDATE);
		request.setCallBack(new JsonCallBack<ApkEntity>() {

			@Override
			public void onSucess(ApkEntity apkEntity) {
				final ApkManager apkManager = ApkManager
						.getInstance(getContext());
				// The dialog is shown only when the server's version number calls for an update.
				if (apkManager.isShouldToUpdate(apkEntity.getVersionNum())) {
					DialogManager dialogManager = new DialogManager(
							getContext());
					dialogManager
							.createNormalDialog("版本更新!", apkEntity.getVersionDesc(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											showToast("后台下载中.");
											Intent intent = new Intent(getContext(),
													ApkUpdateService.class);
											// Passes the download URL and the target folder to the
											// service as extras under these keys.
											intent.putExtra(
													"key_download_url",
													ServerUrl.APK_DOWN_URL);
											FileUtils fileUtils = new FileUtils();
											intent.putExtra(
													"key_dowm_to_locationpath",
													fileUtils.getSdCardPath());
											startService(intent);
										}
									}).show();
				}
			}

			@Override
			public void onFailure(AppException e) {

			}
		});
		request.execute();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any message is treated as an install request, and msg.obj must be a Uri or the
				// cast throws ClassCastException.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType((Uri) msg.obj,
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		};
	}

	/** 获取真正的Fragment */
	@Override
	public BasePageFragment getFragmentAtPosition(int position) {
		BasePageFragment basePageFragment = null;
		// Positions outside 0 to 3 return null.
		switch (position) {
		case 0:
			basePageFragment = HomePagerFragment.newInstance();
			break;
		case 1:
			basePageFragment = CommodityClassFragment2.newInstance();
			break;
		case 2:
			basePageFragment = ShopCarFragment.newInstance();
			break;
		case 3:
			basePageFragment = PersonCenterFragment.newInstance();
			break;
		}
		return basePageFragment;
	}

	/**
	 * Time of the last first back press in milliseconds; 0 means there has been none yet.
	 */
	long exist_time = 0;

	public static Handler mHandler = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// For example, a first press at 1000 ms stores 1000, and a second at 4000 ms gives
			// 3000, under 5000, so the activity finishes. A second press at 7000 ms instead shows
			// the toast again and stores 7000.
			if (System.currentTimeMillis() - exist_time < 5000&&exist_time!=0) {
				Trace.d("onKeyDown 退出");
				finish();
				return true;
			} else {
				showToast("再按返回键退出程序!");
				exist_time = System.currentTimeMillis();
				return false;
			}
		}
		return false;
	}
}
