/*
 * Started service that downloads an APK, shows its progress in a notification and hands the result
 * to the home screen. onStartCommand reads the URL and target folder from the intent, posts an
 * initial notification, then starts an asynchronous download. Progress callbacks update that same
 * notification, id 102, through the shared builder. On success the file must match this app's
 * package name and signing certificates before its Uri is sent to HomeTabPagerActivity.mHandler.
 * Whether the download succeeds or fails, the service stops itself.
 */
package com.seldevo.shop.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.tool.ToastUtil;
import com.seldevo.shop2.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cynetro.net.util.Trace;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * apk下载服务
 */
public class ApkUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set here, before onStartCommand, because every notify and cancel call uses it.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/******************************************* 通知栏显示 Start *******************************************/
	int notifyId = 102;
	/**
	 * Last percentage reported, used so the notification is only rebuilt when the value changes.
	 */
	int progress = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is skipped, so nothing is downloaded and no notification appears.
		if (null!=intent) {
			String downloadUrl = intent.getStringExtra("key_download_url");// apk下载路径
			String downloadLocationPath = intent.getStringExtra("key_dowm_to_locationpath");// 下载到本地路径
			// This call creates mBuilder, so it must run before the download begins; otherwise the
			// first progress callback would reach setNotify with no builder.
			showDownloadNotice();
			doDownloadTask(downloadUrl, downloadLocationPath);
		}
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * 下载
	 * @param downloadUrl 下载路径
	 * @param downloadLocationPath 下载保存本地路径
	 */
	private void doDownloadTask(String downloadUrl, String downloadLocationPath) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The file name is fixed, so each download overwrites the previous one in the same folder.
		String saveFileName = downloadLocationPath + "/MiaoGuo.apk";
		client.post(downloadUrl, new FileAsyncHttpResponseHandler(new File(saveFileName)) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {// 下载成功
				// A file that fails the package or signature check is dropped without telling the
				// user. onFinish still stops the service.
				if (!isSignedAsThisApp(file)) {
					return;
				}
				Message msg = Message.obtain();
				msg.obj = Uri.fromFile(file);
				// The Message has no what code; the handler receives only the file Uri in obj.
				HomeTabPagerActivity.mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {// 下载失败
				mNotificationManager.cancel(notifyId);
				ToastUtil.showTextToast(ApkUpdateService.this, "下载失败!");
			}

			@Override
			public void onFinish() {// 下载结束,成功或失败
				stopSelf();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {// 下载进度
				
				int downLoadProgress = 0;
				if (totalSize > 0) {
					// The "* 1.0" promotes the math to double, so there is no integer truncation
					// or overflow. For example, 512000 of 2048000 bytes gives 0.25 * 100 = 25.
					downLoadProgress = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				} else {
					// A totalSize of zero or less means the length is unknown, and it is reported
					// as -1.
					downLoadProgress = -1;
				}
				// Repeated percentages are skipped, except 100, which is always passed on so the
				// completion step runs.
				if (progress == downLoadProgress && downLoadProgress != 100) {
				} else {
					setNotify(downLoadProgress);
				}

				progress = downLoadProgress;
				Trace.d("onProgress:" + downLoadProgress + "%");
				super.onProgress(bytesWritten, totalSize);
			}
		});
	}

	/**
	 * 下载的apk须与当前应用包名相同且签名一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// The check passes only if the archive parses, has the same package name and has a
			// non-empty signature array. That array must equal the installed one element by
			// element and in the same order.
			return archive != null && getPackageName().equals(archive.packageName) && archive.signatures != null
					&& archive.signatures.length > 0 && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// This is thrown only when this app's own package cannot be looked up.
			return false;
		}
	}

	/**
	 * 准备下载
	 */
	private void showDownloadNotice() {
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getDefalutIntent(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(false)// true,设置他为一个正在进行的通知。它们同样也是不能被滑动删除的
				.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle("等待下载").setContentText("进度:").setTicker("开始下载");
		// The bar starts at 50 of 100 until the first progress callback replaces it.
		mBuilder.setProgress(100, 50, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * 更新下载进度通知栏内容
	 * @param progress
	 */
	public void setNotify(int progress) {
		mBuilder.setProgress(100, progress, false);
		if (progress != 100) {
			mBuilder.setContentTitle("下载中").setContentText("进度:" + progress + "%").setTicker("开始下载");
		} else {
			mBuilder.setContentTitle("下载完成").setContentText("进度:" + progress + "%").setTicker("开始下载");
		}
		mNotificationManager.notify(notifyId, mBuilder.build());

		/* 当进展到 100% 的时候隐藏通知显示 */
		if (progress == 100) {
			mNotificationManager.cancel(notifyId);
		}
	}


	/**
	 * 点击通知栏触发
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// The intent is empty and uses request code 1, so tapping the notification gives no target
		// activity.
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}
	/******************************************* 通知栏显示 End *******************************************/

}
