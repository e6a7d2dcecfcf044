/*
 * Robolectric tests that drive the account screens through their own views: login from the Me tab,
 * QQ login, registration with an SMS code, password reset, the Me tab rows when logged out and
 * logged in, and logout. Requests reach StubServer, whose lastCode returns the code sent to a
 * phone. Tests use waitUntil to wait for conditions that change only after background work. The
 * helpers at the end type into fields, read labels and find a row by its visible text.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.widgets.GeneralRowView;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.order.OrderManagerActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.AboutActivity;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.tool.PrefsAccessor;
import com.seldevo.shop.user.FindPasswordActivity;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop.user.RegisterActivity;
import com.seldevo.shop.user.UserAgreementActivity;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login, register, find password and the Me tab. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Set by meTab. Tests that log in call pause and then resume on it, so the Me tab rereads the
	 * login state.
	 */
	private ActivityController<HomeTabPagerActivity> home;

	@Test
	public void loginFromMeTabSavesUserAndSessionAndShowsNickname() throws Exception {
		LoginActivity login = openLogin();
		submit(login, "13800138000", "shop123");
		waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小鲜", DTOUserController.queryAll().get(0).getUser_nick());
		// A successful login must also store a session id under key_sessionid in the shared prefs.
		assertNotNull(PrefsAccessor.getInstance(login).getString("key_sessionid"));

		// Pausing and resuming the home screen makes the Me tab show the new nickname and hide its
		// login label.
		home.pause().resume();
		assertEquals("小鲜", text(home.get(), R.id.mPersonNickNameLabel));
		assertEquals(View.GONE, home.get().findViewById(R.id.mPersonLoginLabel).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerMessage() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Empty fields are refused before any request is made, so their toasts can be asserted at
		// once, without waiting.
		submit(login, "", "shop123");
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		submit(login, "13800138000", "");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		// A wrong password does reach the server, so the test waits for the server's error message
		// as a toast.
		submit(login, "13800138000", "wrong");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must keep the screen open and leave no logged-in user.
		assertFalse(login.isFinishing());
		assertNull(MyApplication.getLoginUser());
	}

	@Test
	public void qqLoginLogsInByOpenid() throws Exception {
		LoginActivity login = openLogin();
		// The QQ label starts QQ login. The resulting user has user_plat 1, which DTOUser marks as
		// a QQ login.
		login.findViewById(R.id.mLoginQQLabel).performClick();
		waitUntil(login::isFinishing);
		int userId = MyApplication.getLoginUser().getUser_id();
		assertEquals("测试用户", MyApplication.getLoginUser().getUser_nick());
		assertEquals(1, (int) MyApplication.getLoginUser().getUser_plat());

		// A second QQ login must come back with the same user id, so the openid selects the
		// existing account instead of creating a new one.
		LoginActivity again = start(LoginActivity.class, new Intent());
		again.findViewById(R.id.mLoginQQLabel).performClick();
		waitUntil(again::isFinishing);
		assertEquals(userId, (int) MyApplication.getLoginUser().getUser_id());
	}

	@Test
	public void registerReturnsNameAndPasswordToLoginForm() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.mLoginTORegisterLabel).performClick();
		// Peeks without removing the intent, so next can still open RegisterActivity, and the
		// intent is kept to route the result back later.
		Intent toRegister = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.mRegisterUNameEdt, "13600136000");
		Button getCode = (Button) register.findViewById(R.id.btn_register_getIDCode);
		getCode.performClick();
		// The button is disabled as soon as it is tapped, and after the first one-second tick it
		// shows 59 seconds left.
		assertFalse(getCode.isEnabled());
		waitUntil(() -> "59秒后重新获取".equals(getCode.getText().toString()));
		// A "+" in the password reaches the server as typed.
		register(register, "13600136000", "lime+9");
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		// Robolectric does not deliver activity results on its own, so the register result is
		// handed to the login screen here. The login screen must then fill in the phone and
		// password.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("13600136000", text(login, R.id.mLoginUNameEdt));
		assertEquals("lime+9", text(login, R.id.mLoginPassWordEdt));
		// Logging in with the returned fields must succeed as the account just registered, with
		// nickname 新人.
		login.findViewById(R.id.mLoginBtn).performClick();
		waitUntil(login::isFinishing);
		assertEquals("新人", MyApplication.getLoginUser().getUser_nick());
	}

	@Test
	public void registerChecksAgreementFieldsPhoneAndCode() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		// With the agreement unticked, that check comes before any field check.
		register.findViewById(R.id.mRegisterBtn).performClick();
		assertEquals("请阅读用户协议，并同意后才能注册!", ShadowToast.getTextOfLatestToast());
		// The agreement link opens UserAgreementActivity, which loads the agreement URL in its
		// WebView.
		rowWithText(register.getWindow().getDecorView(), "《用户协议》", TextView.class).performClick();
		WebView page = (WebView) next(register, UserAgreementActivity.class).findViewById(R.id.wv_user_agreement);
		assertEquals(ServerUrl.USER_AGREEMENT_URL, shadowOf(page).getLastLoadedUrl());

		((CheckBox) register.findViewById(R.id.mAgreementCb)).setChecked(true);
		register.findViewById(R.id.mRegisterBtn).performClick();
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		// The second digit here is 2, so both registering and asking for a code are refused
		// locally.
		type(register, R.id.mRegisterUNameEdt, "12345678901");
		type(register, R.id.mRegisterNickNameEdt, "新人");
		type(register, R.id.mRegisterPassWordEdt, "pass789");
		type(register, R.id.mRegisterIDCodeEdt, "1");
		register.findViewById(R.id.mRegisterBtn).performClick();
		assertEquals("手机号不正确!", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.btn_register_getIDCode).performClick();
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

		type(register, R.id.mRegisterUNameEdt, "13800138000");
		Button getCode = (Button) register.findViewById(R.id.btn_register_getIDCode);
		getCode.performClick();
		// The code request for an already registered number fails, and the button returns to
		// enabled with its starting label.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		type(register, R.id.mRegisterUNameEdt, "13400134000");
		// With a new number, code 1 reaches the server and is rejected, and the screen stays open.
		register.findViewById(R.id.mRegisterBtn).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	/** A tick the countdown had queued put it back on the button a failed code request gave back. */
	@Test
	public void registerCodeRequestFailingGivesTheButtonBack() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.mRegisterUNameEdt, "13300133000");
		Button getCode = (Button) register.findViewById(R.id.btn_register_getIDCode);
		// The next code request is set to fail with status 503 and an empty body, which the screen
		// reports with its server-error toast.
		gatewayAnswers(503, "");
		getCode.performClick();
		// the failure and the countdown's next tick both arrive before the screen runs either
		long tick = System.currentTimeMillis() + 1100;
		while (appWorkRunning() || System.currentTimeMillis() < tick) Thread.sleep(20);
		// Idling the main looper only now lets the failure and the queued tick run back to back.
		// Afterwards the button must still be enabled and show its starting label.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void findPasswordThenLoginWithNewPassword() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.mRegisterUNameEdt, "13500135000");
		// Registers this number with password old111 first, so the reset has an account to change.
		register.findViewById(R.id.btn_register_getIDCode).performClick();
		register(register, "13500135000", "old111");

		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.mLoginFindPassword).performClick();
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.mFindUNameEdt, "13500135000");
		type(find, R.id.mFindPWDEdt, "new+222");
		find.findViewById(R.id.mFindPasswordBtn).performClick();
		// An empty code is refused before anything is sent.
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		find.findViewById(R.id.btn_reset_pwd_getIDCode).performClick();
		// The code request has gone out once the stub records a code for this phone.
		waitUntil(() -> StubServer.lastCode("13500135000") != null);
		// Code 1 is wrong, so the server must refuse the reset.
		type(find, R.id.et_reset_pwd_idcode, "1");
		find.findViewById(R.id.mFindPasswordBtn).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With the recorded code, the reset succeeds and the find-password screen closes.
		type(find, R.id.et_reset_pwd_idcode, StubServer.lastCode("13500135000"));
		find.findViewById(R.id.mFindPasswordBtn).performClick();
		waitUntil(find::isFinishing);
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

		// Logs in on the earlier login screen with the new password, + included, to show that the
		// reset took effect.
		submit(login, "13500135000", "new+222");
		waitUntil(login::isFinishing);
		assertEquals("13500135000", MyApplication.getLoginUser().getPhone());
	}

	/** The countdown ticked on into a closed find-password screen. */
	@Test
	public void findPasswordCountdownStopsWithItsScreen() throws Exception {
		// Built with an explicit controller so the test can pause, stop and destroy the screen
		// itself.
		ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class).setup();
		type(screen.get(), R.id.mFindUNameEdt, "13500135000");
		Button getCode = (Button) screen.get().findViewById(R.id.btn_reset_pwd_getIDCode);
		getCode.performClick();
		settle();
		// Destroying the screen must stop the countdown it started.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The label is captured after destroy. Waiting 1.1 seconds covers at least one countdown
		// tick, and the label must be unchanged afterwards.
		String shown = getCode.getText().toString();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, getCode.getText().toString());
	}

	@Test
	public void meTabLoggedOutRowsAskForLoginAndShowAddressAboutAndPhone() throws Exception {
		meTab();
		View tab = home.get().findViewById(R.id.mWidgetContainerView);
		// When logged out, each of these rows starts LoginActivity with the title 登录 instead of
		// opening its own screen.
		for (String label : new String[] { "我的订单", "我的关注", "意见反馈" }) {
			rowWithText(tab, label, GeneralRowView.class).performClick();
			Intent intent = shadowOf(home.get()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("登录", intent.getStringExtra("title"));
		}
		// The logout row exists only while someone is logged in.
		assertNull(rowWithText(tab, "退出登录", GeneralRowView.class));

		// The pickup address arrives asynchronously into MyApplication.address, and the row shows
		// it in an alert dialog.
		waitUntil(() -> MyApplication.address != null);
		rowWithText(tab, "提货地址", GeneralRowView.class).performClick();
		assertEquals("广州市天河区天河路1号鲜果门店", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		rowWithText(tab, "客服电话", GeneralRowView.class).performClick();
		Intent dial = shadowOf(home.get()).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());

		rowWithText(tab, "关于", GeneralRowView.class).performClick();
		// The About row opens AboutActivity, titled 关于我们, which loads the about page URL.
		AboutActivity about = next(home.get(), AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.mTitle));
		assertEquals(ServerUrl.ABOUT_OUR, shadowOf((WebView) about.findViewById(R.id.mShopDetailWv)).getLastLoadedUrl());
	}

	@Test
	public void meTabLoggedInOpensOrdersAndLogoutEmptiesUserAndCart() throws Exception {
		LoginActivity login = openLogin();
		submit(login, "13800138000", "shop123");
		waitUntil(login::isFinishing);
		// A non-activity cart item for user 1, written straight to the database so that the pay
		// bar appears after resume.
		DTOShopCar car = new DTOShopCar("1", "烟台红富士苹果", "", 1, 30.0);
		car.setUser_id(1);
		car.setIs_activity(0);
		DTOShopCarController.addOrUpdate(car);
		home.pause().resume();
		// The go-pay bar is visible while the cart holds an item.
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_go_pay).getVisibility());

		View tab = home.get().findViewById(R.id.mWidgetContainerView);
		rowWithText(tab, "我的订单", GeneralRowView.class).performClick();
		Intent orders = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(OrderManagerActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("所有订单", orders.getStringExtra("title"));

		// Logout asks for confirmation. Confirming must clear the logged-in user, the saved user
		// table and the cart, and show the login label again.
		rowWithText(tab, "退出登录", GeneralRowView.class).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认注销吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirm click posted before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApplication.getLoginUser());
		assertTrue(DTOUserController.queryAll().isEmpty());
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.mPersonLoginLabel).getVisibility());
		assertNull(rowWithText(tab, "退出登录", GeneralRowView.class));
		// The pay bar hides again because logout emptied the cart.
		assertEquals(View.GONE, home.get().findViewById(R.id.ll_go_pay).getVisibility());
	}

	/** Opens the home screen on its Me tab. */
	private void meTab() {
		// setup drives the activity through create, start and resume. Child 3 of the bottom radio
		// group is then clicked to reach the Me tab.
		home = Robolectric.buildActivity(HomeTabPagerActivity.class).setup();
		((ViewGroup) home.get().findViewById(R.id.mHomeBottomRG)).getChildAt(3).performClick();
	}

	/** Taps the Me tab's login label and opens the login screen it asked for. */
	private LoginActivity openLogin() throws Exception {
		meTab();
		// While logged out, the label starts the login screen, and next returns that
		// LoginActivity.
		home.get().findViewById(R.id.mPersonLoginLabel).performClick();
		return next(home.get(), LoginActivity.class);
	}

	/**
	 * Types both fields and taps login, without waiting for any reply.
	 */
	private static void submit(LoginActivity login, String name, String password) {
		type(login, R.id.mLoginUNameEdt, name);
		type(login, R.id.mLoginPassWordEdt, password);
		login.findViewById(R.id.mLoginBtn).performClick();
	}

	/** Completes a registration whose code was asked for: code from the SMS inbox, nickname 新人, agreement ticked. */
	private static void register(RegisterActivity register, String phone, String password) throws Exception {
		// Waits until the stub has recorded a code for this phone, then types that code in.
		waitUntil(() -> StubServer.lastCode(phone) != null);
		type(register, R.id.mRegisterIDCodeEdt, StubServer.lastCode(phone));
		type(register, R.id.mRegisterNickNameEdt, "新人");
		type(register, R.id.mRegisterPassWordEdt, password);
		((CheckBox) register.findViewById(R.id.mAgreementCb)).setChecked(true);
		register.findViewById(R.id.mRegisterBtn).performClick();
		waitUntil(register::isFinishing);
	}

	/**
	 * setText fires the field's text watchers, but it sends no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view of the given kind holding a TextView that shows the text, or null. */
	private static View rowWithText(View view, String text, Class<? extends View> kind) {
		// Depth-first search. On the matching TextView it climbs through parents until it reaches
		// one of the wanted kind, so such an ancestor must exist.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!kind.isInstance(view)) view = (View) view.getParent();
			return view;
		}
		// Otherwise it searches the children in order and returns the first match. A view that is
		// not a group skips the loop and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = rowWithText(((ViewGroup) view).getChildAt(i), text, kind);
			if (found != null) return found;
		}
		return null;
	}
}
