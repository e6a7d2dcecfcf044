/*
 * Shows the user agreement page from ServerUrl.USER_AGREEMENT_URL in a WebView, with JavaScript
 * turned on before the page is loaded.
 */
package com.seldevo.shop.user;

import android.webkit.WebView;

import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;

public class UserAgreementActivity extends BaseTitleActivity {
	private WebView wv_user_agreement;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_agreement);
	}
	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("用户协议");
		wv_user_agreement = (WebView) findViewById(R.id.wv_user_agreement);
		wv_user_agreement.getSettings().setJavaScriptEnabled(true);
		wv_user_agreement.loadUrl(ServerUrl.USER_AGREEMENT_URL);
	}
	@Override
	public void initializeData() {
		super.initializeData();
	}
}
