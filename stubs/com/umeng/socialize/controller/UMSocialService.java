// Stand-in for the share SDK's UMSocialService (com.umeng.socialize.controller): openShare hands the
// share text to Android's own share sheet; sign-in answers a local test identity.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final String TEST_UID = "local-test-uid";

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	private BaseShareContent mShareMedia;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** Only text goes to the share sheet. */
	public void setShareMedia(UMImage image) {
	}

	/** Every platform is given the same title and link; the last one set is kept. */
	public void setShareMedia(BaseShareContent media) {
		mShareMedia = media;
	}

	/** The share sheet needs no sign-in, so the flag is not read. */
	public void openShare(Activity activity, boolean flag) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mShareMedia.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, mShareMedia.getTitle() + " " + mShareContent + " "
				+ mShareMedia.getTargetUrl());
		activity.startActivity(Intent.createChooser(send, null));
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", TEST_UID);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", TEST_UID);
		info.put("nickname", "测试用户");
		listener.onComplete(200, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}
}
