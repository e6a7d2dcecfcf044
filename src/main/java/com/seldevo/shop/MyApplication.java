/*
 * Starts the app-wide services when the process begins, then holds global state in static fields
 * that other code reads and writes directly. onCreate turns on Trace logging and starts JPush with
 * debug mode off. It stores the application context for code that has no Context of its own, such
 * as DBController. It then configures the shared ImageLoader with a disk cache on external storage
 * and registers QQ and WeiXin keys through SDKConfig. The static fields hold the app status set by
 * SpalishActivity, the logged-in user and the chosen delivery address.
 */
package com.seldevo.shop;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.seldevo.shop.order.entity.TakeAddress;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.ykll.config.SDKConfig;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cynetro.net.util.Trace;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	
	/**
	 * 全局的application上下文对象
	 */
	public static Context mContext;


	/** 应用程序未启动（或者杀到了进程） */
	public static final int no_start = 0;

	/** 应用程序前台正常运行 */
	public static final int normal = 1;

	/** 应用程序后台被杀 */
	public static final int is_kill = 2;

	/** 应用程序当前状态 */
	public static int appStatu = no_start;

	/** 全局用户对象 */
	public static DTOUser user;

	/**当前选择的收货地址*/
	public static TakeAddress address;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Trace.model=true;
		
		JPushInterface.setDebugMode(false);//关闭调试模式
		JPushInterface.init(this);
		
		// DBController reads this field when it first builds the database helper, so it must be
		// set before any database access.
		mContext = getApplicationContext();

		String extPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		StringBuilder sb = new StringBuilder();
		// For example, with external storage at /sdcard the cache directory is /sdcard/shop/cache.
		sb.append(extPath).append(File.separator).append("shop")
				.append(File.separator).append("cache");
		File cacheDir = new File(sb.toString());

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				getApplicationContext());
		// Thread.NORM_PRIORITY is 5, so the image loading threads run at priority 3, below the UI
		// thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps at most one decoded size of each image URL in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		try {
			// Limited to 50 MiB: a cache given here takes no size from diskCacheSize below.
			config.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			// Then the loader builds its own cache from the names and size set below.
			e.printStackTrace();
		}
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested image first, so the rows now on screen load
		// before the rows scrolled past.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		// The ImageLoader singleton must be initialised here, before any screen asks it for an
		// image.
		ImageLoader.getInstance().init(config.build());
		
		SDKConfig.configQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		
		SDKConfig.configWeiXin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		
	}

	/**
	 * 退出登录状态*
	 */
	public static void outLogin() {
		// Only the in-memory user is cleared; rows saved through DTOUserController stay, and
		// SpalishActivity restores the first of them on the next launch.
		user = null;
	}

	public static String getToken() {
		// Returns null while nobody is logged in, so callers must handle a missing token.
		return user != null ? user.getToken() : null;
	}

	/**
	 * 设置登录当前用户*
	 */
	public static void setLoginUser(DTOUser loginUser) {
		MyApplication.user = loginUser;
	}

	public static DTOUser getLoginUser() {
		return user;
	}

}
