package com.seldevo.ykll.share;

import android.app.Activity;

import com.seldevo.ykll.config.SDKConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享:构造时注册微信、朋友圈、QQ、QQ空间、新浪微博平台
 */
public class UmengShare {
	private UMSocialService mController;
	private Activity activity;

	public UmengShare(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
		new UMWXHandler(activity, SDKConfig.weiXinAppId, SDKConfig.weiXinAppSecret).addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, SDKConfig.weiXinAppId, SDKConfig.weiXinAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		new UMQQSsoHandler(activity, SDKConfig.qqAppId, SDKConfig.qqAppKey).addToSocialSDK();
		new QZoneSsoHandler(activity, SDKConfig.qqAppId, SDKConfig.qqAppKey).addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * 各平台分享相同的标题、图片、文字和链接
	 */
	public void setShareContent(String title, String iconUrl, String content, String targetUrl) {
		UMImage image = new UMImage(activity, iconUrl);
		mController.setShareContent(content);
		mController.setShareMedia(image);
		BaseShareContent[] medias = { new WeiXinShareContent(), new CircleShareContent(),
				new QQShareContent(), new QZoneShareContent(), new SinaShareContent() };
		for (BaseShareContent media : medias) {
			media.setTitle(title);
			media.setShareContent(content);
			media.setShareImage(image);
			media.setTargetUrl(targetUrl);
			mController.setShareMedia(media);
		}
	}
}
