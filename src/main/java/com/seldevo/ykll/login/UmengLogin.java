/*
 * Runs third-party login for WeChat, QQ and Sina Weibo through a Umeng social controller. login
 * first asks for OAuth authorisation. Only when a uid comes back does it fetch the platform
 * profile and pass it to onSuccess. An auth error, a cancel, a missing uid and a profile reply
 * other than status 200 all end in onFailure. logOutForQQ removes the QQ authorisation and only
 * logs the status it gets.
 */
package com.seldevo.ykll.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * 友盟第三方登录:先授权,再取平台用户信息
 */
public class UmengLogin {
	private UMSocialService mController;

	public UmengLogin(UMSocialService mController) {
		this.mController = mController;
	}

	public interface LoginCallBackListener {
		/** info为平台返回的用户信息(昵称、头像、uid等) */
		void onSuccess(Map<String, Object> info);

		/** 授权失败、取消或取用户信息失败 */
		void onFailure();
	}

	public void loginForWeiXin(Context context, LoginCallBackListener listener) {
		login(context, SHARE_MEDIA.WEIXIN, listener);
	}

	public void loginForQQ(Activity activity, LoginCallBackListener listener) {
		login(activity, SHARE_MEDIA.QQ, listener);
	}

	public void logOutForQQ(Activity activity) {
		// The deletion status is only written to the log, and the caller is never told whether it
		// worked.
		mController.deleteOauth(activity, SHARE_MEDIA.QQ, new SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				Log.d("UmengLogin", "logOutForQQ status:" + status);
			}
		});
	}

	public void loginForSina(Activity activity, LoginCallBackListener listener) {
		login(activity, SHARE_MEDIA.SINA, listener);
	}

	private void login(final Context context, SHARE_MEDIA media, final LoginCallBackListener listener) {
		mController.doOauthVerify(context, media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A uid is required before asking for the profile. A null bundle or an empty uid
				// counts as a failed authorisation.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					listener.onFailure();
					return;
				}
				// Nested in the auth callback, so the profile request starts only after
				// authorisation returned a uid.
				mController.getPlatformInfo(context, platform, new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Success needs both status 200 and a non-null map; any other combination
						// calls onFailure.
						if (status == 200 && info != null) {
							listener.onSuccess(info);
						} else {
							listener.onFailure();
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				listener.onFailure();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				listener.onFailure();
			}
		});
	}
}
