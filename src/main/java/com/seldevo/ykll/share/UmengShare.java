/*
 * Gives the same title, image, text and target link to the Umeng controller for WeChat, WeChat
 * Moments, QQ, QZone and Sina Weibo.
 */
package com.seldevo.ykll.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享:微信、朋友圈、QQ、QQ空间、新浪微博
 */
public class UmengShare {
	private UMSocialService mController;
	private Activity activity;

	public UmengShare(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
	}

	/**
	 * 各平台分享相同的标题、图片、文字和链接
	 */
	public void setShareContent(String title, String iconUrl, String content, String targetUrl) {
		UMImage image = new UMImage(activity, iconUrl);
		// Sets the controller-wide text and image first. The loop then gives each platform's
		// content object the same values, plus the title and target link.
		mController.setShareContent(content);
		mController.setShareMedia(image);
		BaseShareContent[] medias = { new WeiXinShareContent(), new CircleShareContent(),
				new QQShareContent(), new QZoneShareContent(), new SinaShareContent() };
		for (BaseShareContent media : medias) {
			media.setTitle(title);
			media.setShareContent(content);
			media.setShareImage(image);
			media.setTargetUrl(targetUrl);
			// All five platform objects share the one UMImage built above.
			mController.setShareMedia(media);
		}
	}
}
