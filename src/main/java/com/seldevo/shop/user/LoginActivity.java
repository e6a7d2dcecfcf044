/*
 * Signs the user in by username and password or through QQ, with both paths calling
 * UserService.login. Results come back to the UIWatcher registered in addObserver: a DTOUser sets
 * result code 1000 and finishes, and any other object is shown as a toast. The QQ path logs in
 * through the Tencent SDK when its session is not valid, stores access_token, openid and
 * expires_in in prefs, fetches the QQ profile, then logs in with the stored openid and the profile
 * fields. The register screen is started for a result and fills in the username and password
 * fields when it returns code 1000.
 */
package com.seldevo.shop.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.shop.UIWatcher;
import com.seldevo.shop.UserAction;
import com.seldevo.shop.sdk.BaseUiListener;
import com.seldevo.shop.tool.PrefsAccessor;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop.user.service.UserService;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.cynetro.exception.AppException;
import com.cynetro.net.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView mLoginQQLabel;
	private TextView mLoginTORegisterLabel;
	private TextView mLoginFindPassword;
	private EditText mLoginUNameEdt;
	private EditText mLoginPassWordEdt;
	private Button mLoginBtn;

	private PrefsAccessor prefs;
	private Tencent mTencent;
	private UserService userService;

	/**
	 * One observer serves both login paths; the action argument is ignored, and onComplete closes
	 * the progress dialog either way.
	 */
	private UIWatcher watcher = new UIWatcher() {

		@Override
		public void onSuccess(UserAction action, Object resObject) {
			if (resObject instanceof DTOUser) {
				onLoginSuccess((DTOUser) resObject);
			} else {
				// Any result other than a user, such as a server message, is shown as its toString
				// text.
				showToast(resObject.toString());
			}
		}

		@Override
		public void onFailure(UserAction action, AppException exception) {
			showToast("网络异常,请检查网络!");
		}

		@Override
		public void onComplete() {
			closeProgress();
		}
	};

	/**
	 * Registers the watcher with userService so login results reach this screen; removeObservers
	 * undoes it.
	 */
	@Override
	public void addObserver() {
		userService.addObserver(watcher);
	}

	@Override
	public void removeObservers() {
		userService.deleteObserver(watcher);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_login_update);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		prefs = PrefsAccessor.getInstance(this);
		userService = new UserService(this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mLoginTORegisterLabel=(TextView) findViewById(R.id.mLoginTORegisterLabel);
		mLoginFindPassword=(TextView) findViewById(R.id.mLoginFindPassword);
		mLoginUNameEdt=(EditText) findViewById(R.id.mLoginUNameEdt);
		mLoginPassWordEdt=(EditText) findViewById(R.id.mLoginPassWordEdt);
		mLoginBtn=(Button) findViewById(R.id.mLoginBtn);
		mLoginQQLabel=(TextView) findViewById(R.id.mLoginQQLabel);
		mLoginBtn.setOnClickListener(this);
		mLoginQQLabel.setOnClickListener(this);
		mLoginTORegisterLabel.setOnClickListener(this);
		mLoginFindPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLoginBtn:
			doLogin();
			break;
		case R.id.mLoginTORegisterLabel:
			toRegister();
			break;
		case R.id.mLoginFindPassword:
			toFindPassword();
			break;
		case R.id.mLoginQQLabel:
			toLoginQQ();
			break;
		}

	}

	private void toFindPassword() {
		Intent intent=new Intent(this, FindPasswordActivity.class);
		intent.putExtra("title", "找回密码");
		startActivity(intent);
	}

	private void toRegister() {
		Intent intent=new Intent(this, RegisterActivity.class);
		intent.putExtra("title", "注册");
		// Request code 1000 is the one onActivityResult matches.
		startActivityForResult(intent, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the register screen with result code 1000 fills the fields; every
		// other result is ignored.
		if(requestCode==1000&&resultCode==1000){
			String username=data.getStringExtra("username");
			String password=data.getStringExtra("password");
			mLoginUNameEdt.setText(username);
			mLoginPassWordEdt.setText(password);
		}
	}

	private void toLoginQQ() {
		// A valid session skips the SDK login and goes straight to the profile fetch.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new BaseUiListener(this, 0) {

				@Override
				public void onComplete(Object jsonObj) {
					super.onComplete(jsonObj);
					try {
						JSONObject response = (JSONObject) jsonObj;
						// The tokens must be saved before getQQUserInfo, because doLoginQQ later
						// reads openid back from prefs rather than from this response.
						prefs.saveString("access_token",
								response.getString("access_token"));
						prefs.saveString("openid",
								response.getString("openid"));
						prefs.saveString("expires_in",
								response.getString("expires_in"));
						getQQUserInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			getQQUserInfo();
		}
	}

	/**
	 * Uses the current QQ token and passes figureurl_qq_2, nickname and gender from the profile to
	 * doLoginQQ; a missing key ends the chain without logging in.
	 */
	public void getQQUserInfo() {
		UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
		userInfo.getUserInfo(new BaseUiListener(this, 2) {

			@Override
			public void onComplete(Object jsonObj) {
				super.onComplete(jsonObj);
				Trace.d("QQ用户信息的json:"+jsonObj.toString());
				JSONObject response = (JSONObject) jsonObj;
				try {
					String icon = response.getString("figureurl_qq_2");
					String nickName = response.getString("nickname");
					String sex = response.getString("gender");
					doLoginQQ(icon, nickName, sex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void doLoginQQ(String icon,String nickName, String sex) {
		showProgress("QQ授权登录中..");
		// The QQ overload of login reports to the same watcher as the password login.
		userService.login(prefs.getString("openid"),icon, nickName, sex);
	}

	/** 登陆 */
	private void doLogin() {
		// Both fields are trimmed, and the username is checked before the password.
		String username=mLoginUNameEdt.getText().toString().trim();
		String password=mLoginPassWordEdt.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast("用户名不能为空!");
		}else if(TextUtils.isEmpty(password)){
			showToast("密码不能为空!");
		}else{
			showProgress("登录中..");
			userService.login(username, password);
		}
	}
	

	public void onLoginSuccess(DTOUser user) {
		showToast("登录成功");
		// Result code 1000 without data tells the caller that login succeeded.
		setResult(1000);
		finish();
	}
}
