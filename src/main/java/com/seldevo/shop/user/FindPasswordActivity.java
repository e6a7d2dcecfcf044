/*
 * Resets a password by phone number in two steps: request a verification code for the number, then
 * submit number, code and new password. Requesting a code disables its button and starts a
 * one-second Timer that posts the shared count to the handler, which shows the seconds left on the
 * button and, once count reaches zero, calls initGetIDCode to restore it. A non-1 status from the
 * server or a failed request also ends the countdown early. findPassword checks the three fields
 * and calls UserService.findPassword, closing the screen on success.
 */
package com.seldevo.shop.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.TextTools;
import com.seldevo.shop.user.service.UserService;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.cynetro.exception.AppException;
import com.cynetro.net.callback.StringCallBack;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseTitleActivity implements View.OnClickListener{

	private EditText mFindUNameEdt;
	private EditText mFindPWDEdt;
	private Button mFindPasswordBtn;

	private EditText et_reset_pwd_idcode;
	private Button btn_reset_pwd_getIDCode;
	
	private UserService userService;
	
	/**
	 * A new Timer is created for each code request; it stays null until the first one, which is
	 * why onDestroy checks it.
	 */
	private Timer mTimer;
								/**
								 * Shared between threads: the timer reads and decrements it, while
								 * initGetIDCode on the main thread resets it.
								 */
								private int count = 60;
								/**
								 * Created on the main thread, so messages posted from the timer
								 * thread are handled where the button may be changed.
								 */
								private Handler handler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
										// what 0 carries the seconds left in arg1.
										case 0:
											btn_reset_pwd_getIDCode
													.setText(msg.arg1 + "秒后重新获取");
											break;
										// what 1 means count has reached zero and ends the
										// countdown.
										case 1:
											initGetIDCode();
											break;
										}
									}

								};
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_find_password);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		userService=new UserService(this);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mFindUNameEdt=(EditText) findViewById(R.id.mFindUNameEdt);
		mFindPWDEdt=(EditText) findViewById(R.id.mFindPWDEdt);
		mFindPasswordBtn=(Button) findViewById(R.id.mFindPasswordBtn);
		
		et_reset_pwd_idcode = (EditText) findViewById(R.id.et_reset_pwd_idcode);
		btn_reset_pwd_getIDCode = (Button) findViewById(R.id.btn_reset_pwd_getIDCode);
		btn_reset_pwd_getIDCode.setOnClickListener(this);
		
		mFindPasswordBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_pwd_getIDCode:
			getIDCode();
			break;
		case R.id.mFindPasswordBtn:
			findPassword();
			break;
		}
	}
	/**
	 * Called only after getIDCode has created mTimer, so the cancel always has a timer.
	 */
	private void initGetIDCode() {
		btn_reset_pwd_getIDCode.setEnabled(true);
		btn_reset_pwd_getIDCode.setText("获取验证码");
		mTimer.cancel();
		// Ticks the cancelled timer already queued would put the countdown back on the button.
		handler.removeMessages(0);
		count = 60;
	}
	private void getIDCode() {
		String username=mFindUNameEdt.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast("手机号不能为空！");
		}else if(!TextTools.isMobileNO(username)){
			showToast("请输入正确的手机号！");
		}else{
			
					btn_reset_pwd_getIDCode.setEnabled(false);
					// Starts from 60 even if the last cancelled tick counted down after the reset.
					count = 60;
					mTimer = new Timer();
					// Delay 0 and period 1000: the first tick shows 60 at once, then 59 and so on,
					// and the 61st tick, at count 0, sends what 1 about 60 seconds later.
					mTimer.schedule(new TimerTask() {

										@Override
										public void run() {
											Message msg = new Message();
											msg.arg1 = count;
											if (count > 0) {
												msg.what = 0;
											} else {
												msg.what = 1;
											}
											handler.sendMessage(msg);
											count--;
										}
									}, 0, 1000);
					// The request goes out while the countdown is already running, so the button
					// stays disabled during the wait.
					userService.getIDCodeForFindPwd(username, new StringCallBack(){

						@Override
						public void onSucess(String result) {
							try {
								JSONObject root=new JSONObject(result);
								showToast(root.getString("msg"));
								// Status 1 leaves the countdown running; any other status ends it
								// so the user can ask again, and a JSON parse error leaves it
								// running.
								switch (root.getInt("statusCode")) {
								case 1:
									break;

								default:
									initGetIDCode();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(AppException appException) {
							appException.printStackTrace();
							showToast("服务器异常，请稍后再试");
							initGetIDCode();
						}
					});
		}
	}
	
	/**
	 * Checks phone, code and password in that order and toasts the first empty one; the phone
	 * format is not checked again here.
	 */
	private void findPassword(){
		String username=mFindUNameEdt.getText().toString().trim();
		String pwd=mFindPWDEdt.getText().toString().trim();
		String idCode=et_reset_pwd_idcode.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast("手机号不能为空！");
		}else if(TextUtils.isEmpty(idCode)){
			showToast("验证码不能为空！");
		}else if(TextUtils.isEmpty(pwd)){
			showToast("密码不能为空！");
		}else{
			ProgressDialogUtils.showProgressDialog(this, "密码找回中..");
			userService.findPassword(username, pwd, idCode, new UpdateUI<String>(){
				
				@Override
				public void onSuccess(String data) {
					ProgressDialogUtils.closeProgressDialog();
					// data is server text shown as a toast after the screen starts finishing.
					finish();
					showToast(data);
				}

				@Override
				public void onFailure(AppException appException) {
					ProgressDialogUtils.closeProgressDialog();
					showToast(appException.getMessage());
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would tick on into the closed screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
