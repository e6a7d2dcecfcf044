/*
 * Registers a new account by phone number and a verification code. getIDCode checks the number,
 * disables the code button, starts a one-second Timer and asks UserService for a code. Each tick
 * posts a message that handler turns into a countdown on the button or, at zero, a reset through
 * initGetIDCode. A reply with a statusCode other than 1, or a failed request, also resets it.
 * doRegister needs the agreement box ticked and every field filled before calling
 * userService.register. On success it hands username and password back to the caller. count is
 * written both by the timer thread and by the main thread.
 */
package com.seldevo.shop.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener {

	private EditText mRegisterUNameEdt;
	private EditText mRegisterNickNameEdt;
	private EditText mRegisterPassWordEdt;
	private Button mRegisterBtn;
	private CheckBox mAgreementCb;
	private Button btn_register_getIDCode;
	private EditText mRegisterIDCodeEdt;
	private Timer mTimer;
	/**
	 * The handler is built with the activity, so its messages run on the main thread, where the
	 * button may be changed; what 0 shows msg.arg1 seconds left, and what 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_register_getIDCode.setText(msg.arg1 + "秒后重新获取");
				break;
			case 1:
				initGetIDCode();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Seconds left, read and decremented by the timer thread after each message is sent.
	 */
	private int count = 60;
	private UserService userService;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_register_update);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		userService = new UserService(this);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mAgreementCb = (CheckBox) findViewById(R.id.mAgreementCb);
		mRegisterUNameEdt = (EditText) findViewById(R.id.mRegisterUNameEdt);
		mRegisterNickNameEdt = (EditText) findViewById(R.id.mRegisterNickNameEdt);
		mRegisterPassWordEdt = (EditText) findViewById(R.id.mRegisterPassWordEdt);
		mRegisterBtn = (Button) findViewById(R.id.mRegisterBtn);
		mRegisterIDCodeEdt = (EditText) findViewById(R.id.mRegisterIDCodeEdt);
		btn_register_getIDCode = (Button) findViewById(R.id.btn_register_getIDCode);
		mRegisterBtn.setOnClickListener(this);
		btn_register_getIDCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_getIDCode:
			getIDCode();
			break;
		case R.id.mRegisterBtn:
			doRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * Only called after getIDCode has created mTimer, so mTimer is not null here.
	 */
	private void initGetIDCode() {
		btn_register_getIDCode.setEnabled(true);
		btn_register_getIDCode.setText("获取验证码");
		mTimer.cancel();
		// Ticks the cancelled timer already queued would put the countdown back on the button.
		handler.removeMessages(0);
		count = 60;
	}

	private void getIDCode() {
		String username = mRegisterUNameEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToast("手机号不能为空！");
		} else if(!TextTools.isMobileNO(username)){
			showToast("请输入正确的手机号！");
		}else{
			btn_register_getIDCode.setEnabled(false);
			// Starts from 60 even if the last cancelled tick counted down after the reset.
			count = 60;
			mTimer = new Timer();
			// Runs at once, then every 1000 ms: ticks send 60, 59 and so on down to 1 as countdown
			// text, and the tick that finds count at 0 sends what 1, about 60 s after the tap.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					// arg1 is taken before the decrement, so the first tick shows 60.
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
			userService.getIDCode(username, new StringCallBack() {
				@Override
				public void onSucess(String response) {
					try {
						JSONObject jo = new JSONObject(response);
						String msg = jo.getString("msg");
						showToast(msg);
						int statusCode = jo.getInt("statusCode");
						// Status 1 keeps the countdown running; any other status resets the button
						// so a new code can be asked for at once.
						switch (statusCode) {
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
				public void onFailure(AppException exception) {
					exception.printStackTrace();
					showToast("服务器异常，请稍后再试");
					initGetIDCode();
				}
			});

		}
	}

	private void doRegister() {
		// The agreement box is checked first, so field errors appear only once it is ticked.
		if(!mAgreementCb.isChecked()){
			showToast("请阅读用户协议，并同意后才能注册!");
		}else{
			final String username = mRegisterUNameEdt.getText().toString().trim();
			final String nickName = mRegisterNickNameEdt.getText().toString().trim();
			final String password = mRegisterPassWordEdt.getText().toString().trim();
			String IDCode = mRegisterIDCodeEdt.getText().toString().trim();
			// Empty fields are reported in screen order, and the phone format is checked only
			// after all four are filled.
			if (TextUtils.isEmpty(username)) {
				showToast("手机号不能为空！");
			} else if (TextUtils.isEmpty(nickName)) {
				showToast("昵称不能为空！");
			} else if (TextUtils.isEmpty(password)) {
				showToast("密码不能为空！");
			} else if (TextUtils.isEmpty(IDCode)) {
				showToast("验证码不能为空！");
			} else if(!TextTools.isMobileNO(username)){
				showToast("手机号不正确!");
			}else{
				ProgressDialogUtils.showProgressDialog(RegisterActivity.this,"注册中..");
				// The phone number is passed both as the account name and as the fourth argument.
				userService.register(username, nickName, password,username, IDCode, new UpdateUI<String>() {
					@Override
					public void onSuccess(String data) {
						ProgressDialogUtils.closeProgressDialog();
						showToast(data);
						Intent intent = new Intent();
						intent.putExtra("username", username);
						intent.putExtra("password", password);
						// Result code 1000 carries username and password back to the activity that
						// started this one for a result.
						RegisterActivity.this.setResult(1000, intent);
						finish();
					}

					@Override
					public void onFailure(AppException appException) {
						ProgressDialogUtils.closeProgressDialog();
						showToast(appException.getMessage());
					}
				});
			}
		}
	}
	/**
	 * Opens the agreement page in UserAgreementActivity.
	 */
	public void registerAgreement(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserAgreementActivity.class);
		startActivity(intent);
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
