/*
 * Wraps one Umeng social service, fetched under the "com.umeng.share" descriptor, and gives that
 * same controller to both the share helper and the login helper. Login and logout calls pass
 * straight through to UmengLogin, and setShareContent passes through to UmengShare. The two
 * doShare variants set the platform list on the shared controller, then open the share panel on
 * the activity given at construction.
 */
package com.norvavel.umengsdk;

import android.app.Activity;
import android.content.Context;

import com.seldevo.ykll.login.UmengLogin;
import com.seldevo.ykll.share.UmengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class UmengSDK {
	private UMSocialService mController;
	private Activity activity;
	private UmengShare umengShare;
	private UmengLogin umengLogin;
	
	public UmengSDK(Activity activity){
		this.activity=activity;
		// The controller is fetched once here and passed to both helpers, so login and share
		// settings act on the same instance.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		umengShare=new UmengShare(mController,activity);
		umengLogin=new UmengLogin(mController);
	}
	
	public UMSocialService getController(){
		return mController;
	}
	

	public void loginForWeiXin(Context context,UmengLogin.LoginCallBackListener listener){
		umengLogin.loginForWeiXin(context, listener);;
	}
	
	/**
	 * QQ login and logout use the activity passed in, not the one stored at construction.
	 */
	public void loginForQQ(Activity activity,UmengLogin.LoginCallBackListener listener){
		umengLogin.loginForQQ(activity, listener);
	}
	
	public void logOutForQQ(Activity activity){
		umengLogin.logOutForQQ(activity);
	}
	
	public void loginForSina(Activity cruent,UmengLogin.LoginCallBackListener listener){
		umengLogin.loginForSina(cruent, listener);
	}
	
	/******************share*****************/
	
	public void setShareContent(String title,String iconUrl,String content,String targetUrl){
		umengShare.setShareContent(title, iconUrl, content, targetUrl);
	}
	
	/**
	 * 含新浪微博分享
	 */
	public void doShare(){
		// The platform list is set on the shared controller, so it stays in force until the other
		// doShare variant overwrites it.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
		mController.openShare(activity, false);
	}
	/**
	 * 不含有新浪微博分享
	 */
	public void doShareNoneWeibo(){
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
		mController.openShare(activity, false);
	}
	
	
	
}
