/*
 * Exercises the spec picker popup on product pages and the cart, both as a home tab and as
 * ShoppingCarActivity, against the stub server. It covers stock limits, activity products allowed
 * once, totals, edits, deletes and separate carts per user. Most tests first log in through the
 * login screen. They then open a product with detail, which waits until the title is filled in,
 * and tap a button to open the picker, found as the application's latest popup window. addToCart
 * chains these steps to fill the cart through the UI. The cart list is found through the pay bar's
 * parent; its child 0 is the pull indicator, so data rows start at child 1.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.norvavel.widgets.GeneralRowView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.pay.AtOncePayActivity;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShoppingCarActivity;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The spec picker on a product page, and the cart as a tab and as its own screen. */
public class CartJobsTest extends AppTestBase {

	/**
	 * The test picks the second spec, steps the quantity from 1 to 3 with two plus taps, and
	 * checks that the cart row shows that spec, its price and its count.
	 */
	@Test
	public void pickerAddsChosenSpecAndQuantityToCart() throws Exception {
		login("13800138000", "shop123");
		ShopDetailActivity detail = detail(1);
		View pop = picker(detail, R.id.mShopCarAddImg);
		// The button reads 确定 when the picker opens from the add-to-cart image; the buy-now test
		// shows the other label it gets from the buy image.
		assertEquals("确定", text(pop, R.id.mShopAddCarBtn));
		((ViewGroup) pop.findViewById(R.id.mSpecLayout)).getChildAt(1).performClick();
		// Choosing a spec changes the stock label to that spec's stock.
		assertEquals("(库存:50)", text(pop, R.id.mSpecNumberLabel));
		pop.findViewById(R.id.mSpecNumAddImg).performClick();
		pop.findViewById(R.id.mSpecNumAddImg).performClick();
		pop.findViewById(R.id.mShopAddCarBtn).performClick();
		assertEquals("已添加商品到购物车！", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.mShopCarGoImg).performClick();
		ShoppingCarActivity car = next(detail, ShoppingCarActivity.class);
		// Child 1 is the first cart row, after the pull indicator at child 0.
		View row = rows(car).getChildAt(1);
		assertEquals("烟台红富士苹果", text(row, R.id.tv_produce_tilte));
		assertEquals("规格:10斤装", text(row, R.id.mSpecNumberLabel));
		assertEquals("￥55.0", text(row, R.id.tv_price));
		assertEquals("x3", text(row, R.id.mShopCarItemNumLabel));
		car.findViewById(R.id.mBackImg).performClick();
		// The back image finishes the cart screen.
		assertTrue(car.isFinishing());
	}

	@Test
	public void pickerBuyNowOpensOrderWithoutTouchingCart() throws Exception {
		login("13800138000", "shop123");
		ShopDetailActivity detail = detail(1);
		View pop = picker(detail, R.id.mShopBuyImg);
		assertEquals("立即购买", text(pop, R.id.mShopAddCarBtn));
		pop.findViewById(R.id.mSpecNumAddImg).performClick();
		pop.findViewById(R.id.mShopAddCarBtn).performClick();

		// Buy-now starts AtOncePayActivity at once and passes the chosen item in the data extra,
		// so nothing is added to the cart.
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(AtOncePayActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<DTOShopCar> shops = (ArrayList<DTOShopCar>) order.getSerializableExtra("data");
		assertEquals(1, shops.size());
		assertEquals(101, (int) shops.get(0).getSpecId());
		assertEquals(2, (int) shops.get(0).getShopNum());
		// only the pull indicator: the cart stays empty
		assertEquals(1, rows(start(ShoppingCarActivity.class, new Intent())).getAdapter().getCount());
	}

	/**
	 * Product 6 has 15 in stock. The picker clamps 99 to 15, and adding 6 on top of the 10 already
	 * in the cart is refused with a toast that names the 5 still allowed.
	 */
	@Test
	public void pickerKeepsCartWithinStock() throws Exception {
		login("13800138000", "shop123");
		ShopDetailActivity detail = detail(6);
		View pop = picker(detail, R.id.mShopCarAddImg);
		EditText number = (EditText) pop.findViewById(R.id.mSpecAddNumberEdt);
		number.setText("99");
		// The clamp happens as the text changes, so the field already reads 15 with no tap.
		assertEquals("15", number.getText().toString());
		number.setText("10");
		pop.findViewById(R.id.mShopAddCarBtn).performClick();

		pop = picker(detail, R.id.mShopCarAddImg);
		((EditText) pop.findViewById(R.id.mSpecAddNumberEdt)).setText("6");
		pop.findViewById(R.id.mShopAddCarBtn).performClick();
		// 10 in the cart plus 6 would pass 15, so at most 15 - 10 = 5 more are allowed.
		assertEquals("购物车已存在10个商品,你最多还能添加5", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.mSpecAddNumberEdt)).setText("5");
		pop.findViewById(R.id.mShopAddCarBtn).performClick();

		ListView list = rows(start(ShoppingCarActivity.class, new Intent()));
		// Two children means the indicator and a single row: both adds of the same spec were
		// merged into one row of x15.
		assertEquals(2, list.getChildCount());
		assertEquals("x15", text(list.getChildAt(1), R.id.mShopCarItemNumLabel));
	}

	/**
	 * 999 is clamped to the stock. Minus then plus brings the count back to the stock, where plus
	 * is disabled. From 2, minus gives 1 and plus is enabled again.
	 */
	@Test
	public void pickerStepsBackFromStockAndAcrossSpecsWithRoundedPicture() throws Exception {
		login("13800138000", "shop123");
		View pop = picker(detail(1), R.id.mShopBuyImg);
		EditText number = (EditText) pop.findViewById(R.id.mSpecAddNumberEdt);
		View plus = pop.findViewById(R.id.mSpecNumAddImg), minus = pop.findViewById(R.id.mSpecNumJianImg);
		number.setText("999"); // clamped to the stock
		minus.performClick();
		plus.performClick();
		// At the stock, plus is disabled, so the count cannot pass it.
		assertFalse(plus.isEnabled());
		number.setText("2");
		minus.performClick();
		assertTrue(plus.isEnabled());
		number.setText("999");
		minus.performClick();
		plus.performClick();
		((ViewGroup) pop.findViewById(R.id.mSpecLayout)).getChildAt(1).performClick();
		assertEquals("1", number.getText().toString());
		assertTrue(plus.isEnabled());
		// settle lets the image loader finish before the picture's drawable is checked.
		settle();
		assertTrue(((ImageView) pop.findViewById(R.id.mShopIconImg)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/**
	 * Product 9 is an activity product. Its quantity field is disabled, a second add is refused
	 * while one is already in the cart, and buying is refused once the user is marked as having
	 * bought one.
	 */
	@Test
	public void activityProductOncePerCartAndPerBuyer() throws Exception {
		login("13800138000", "shop123");
		ShopDetailActivity detail = detail(9);
		View pop = picker(detail, R.id.mShopCarAddImg);
		assertFalse(pop.findViewById(R.id.mSpecAddNumberEdt).isEnabled());
		pop.findViewById(R.id.mShopAddCarBtn).performClick();

		// The popup opened by the first add is kept so the test can check below that neither
		// refused tap opened a new one.
		PopupWindow closed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		detail.findViewById(R.id.mShopCarAddImg).performClick();
		assertEquals("您的购物车里已经有活动商品了", ShadowToast.getTextOfLatestToast());

		// as AtOncePayActivity marks the user once an activity product is paid for
		MyApplication.getLoginUser().setIs_buy_activity(1);
		detail.findViewById(R.id.mShopBuyImg).performClick();
		assertEquals("对不起，您已经购买过活动商品，不能重复购买", ShadowToast.getTextOfLatestToast());
		// The same popup is still the latest one, so both refusals happened before any picker was
		// shown.
		assertSame(closed, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(closed.isShowing());
	}

	/**
	 * Two specs of product 4 are added, 2 of the first and 1 of the second, so the list holds the
	 * indicator and two rows. Nothing is checked yet, so the total is 0 and paying is refused.
	 */
	@Test
	public void cartTabTotalsCheckedRowsAndPaysThem() throws Exception {
		login("13800138000", "shop123");
		addToCart(4, 0, 2);
		addToCart(4, 1, 1);
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		tab(home, 2);
		ListView list = rows(home);
		assertEquals(3, list.getChildCount());
		assertEquals("￥0.0", text(home, R.id.tv_totals));
		home.findViewById(R.id.bt_pay).performClick();
		assertEquals("没选中付钱商品", ShadowToast.getTextOfLatestToast());

		list.getChildAt(1).findViewById(R.id.mShopSelectStateCb).performClick();
		// Checking only the first row gives 70.0. The select-all box stays unchecked because one
		// row is not checked.
		assertEquals("￥70.0", text(home, R.id.tv_totals));
		CheckBox all = (CheckBox) home.findViewById(R.id.mShopCarSelectAllCb);
		assertFalse(all.isChecked());
		all.performClick();
		// Select all also checks the second row: 70.0 plus its 66.0 gives 136.0.
		assertEquals("￥136.0", text(home, R.id.tv_totals));
		assertTrue(((CheckBox) rows(home).getChildAt(2).findViewById(R.id.mShopSelectStateCb)).isChecked());

		home.findViewById(R.id.bt_pay).performClick();
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(AtOncePayActivity.class.getName(), order.getComponent().getClassName());
		// Only the two checked rows are sent to the order screen.
		assertEquals(2, ((ArrayList<?>) order.getSerializableExtra("data")).size());
	}

	@Test
	public void cartEditsQuantityAndDeletesAfterConfirmation() throws Exception {
		login("13800138000", "shop123");
		addToCart(4, 0, 1);
		addToCart(4, 1, 1);
		ShoppingCarActivity car = start(ShoppingCarActivity.class, new Intent());
		rows(car).getChildAt(1).findViewById(R.id.mShopSelectStateCb).performClick();
		rows(car).getChildAt(1).findViewById(R.id.mShopCarEditorImg).performClick();
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		editor.findViewById(R.id.iv_jian).performClick();
		assertEquals("此商品数量为1，不能再减了", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.et_number)).setText("100");
		editor.findViewById(R.id.iv_jia).performClick();
		assertEquals("最多购买100件", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.iv_jian).performClick();
		editor.findViewById(R.id.mShopEditorLabel).performClick();
		assertFalse(editor.isShowing());
		assertEquals("x99", text(rows(car).getChildAt(1), R.id.mShopCarItemNumLabel));
		// The row was checked before the edit, so 99 times its unit price of 35.0 gives the 3465.0
		// total.
		assertEquals("￥3465.0", text(car, R.id.tv_totals));

		rows(car).getChildAt(1).findViewById(R.id.iv_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此商品吗?", shadowOf(confirm).getMessage().toString());
		// The negative button cancels the delete, so the indicator and both rows remain.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, rows(car).getChildCount());
		rows(car).getChildAt(1).findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = rows(car);
		assertEquals(2, list.getChildCount());
		assertEquals("规格:10斤装", text(list.getChildAt(1), R.id.mSpecNumberLabel));
		// The deleted row was the only checked one, so the total falls to 0.0.
		assertEquals("￥0.0", text(car, R.id.tv_totals));
		// the stored cart follows the screen
		assertEquals(2, rows(start(ShoppingCarActivity.class, new Intent())).getChildCount());
	}

	/** The quantity editor crashed on an empty field and stored counts past its stepper. */
	@Test
	public void cartQuantityEditorTakesOnlyCountsFrom1To100() throws Exception {
		login("13800138000", "shop123");
		addToCart(4, 0, 1);
		ShoppingCarActivity car = start(ShoppingCarActivity.class, new Intent());
		rows(car).getChildAt(1).findViewById(R.id.mShopCarEditorImg).performClick();
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) editor.findViewById(R.id.et_number);
		number.setText("");
		editor.findViewById(R.id.iv_jian).performClick();
		editor.findViewById(R.id.iv_jia).performClick();
		// From an empty field, minus then plus leaves 1 and does not stop on parsing.
		assertEquals("1", number.getText().toString());
		// Each entry lies outside 1 to 100: empty, zero, 101, and 99999999999, which is larger
		// than Integer.MAX_VALUE. Confirming each must bring the range toast.
		for (String count : new String[] { "", "0", "101", "99999999999" }) {
			number.setText(count);
			editor.findViewById(R.id.mShopEditorLabel).performClick();
			assertEquals("请输入1到100之间的数量", ShadowToast.getTextOfLatestToast());
		}
		// The dialog stays open and the stored count stays at x1.
		assertTrue(editor.isShowing());
		assertEquals("x1", text(rows(car).getChildAt(1), R.id.mShopCarItemNumLabel));
	}

	@Test
	public void cartScreenShowsOneCartWhenRecreated() throws Exception {
		// setup followed by recreate runs a full destroy and create cycle. The container must end
		// with one child, not one for each creation.
		ActivityController<ShoppingCarActivity> car = Robolectric.buildActivity(ShoppingCarActivity.class).setup();
		car.recreate(); // as on a rotation
		settle();
		assertEquals(1, ((ViewGroup) car.get().findViewById(R.id.mShopCarContainer)).getChildCount());
	}

	/**
	 * Logging out empties the cart tab, and a second user's cart is kept separate. Logging back in
	 * as the first user brings back that user's x1 row.
	 */
	@Test
	public void logoutEmptiesCartAndEachUserSeesOwnRows() throws Exception {
		login("13800138000", "shop123");
		addToCart(1, 0, 1);
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		assertEquals(2, rows(home).getChildCount());
		tab(home, 3);
		// rowWithText finds the profile row that holds the logout label, and the positive dialog
		// button confirms the logout.
		rowWithText(home.getWindow().getDecorView(), "退出登录").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tab(home, 2);
		ListView list = rows(home);
		// Only the pull indicator is left. The empty view is showing and the pay bar is hidden.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_go_pay).getVisibility());

		login("13900139000", "shop456");
		addToCart(1, 0, 2);
		ShoppingCarActivity car = start(ShoppingCarActivity.class, new Intent());
		assertEquals(2, rows(car).getChildCount());
		assertEquals("x2", text(rows(car).getChildAt(1), R.id.mShopCarItemNumLabel));
		// outLogin is called directly here, not through the profile screen.
		MyApplication.outLogin();
		login("13800138000", "shop123");
		car = start(ShoppingCarActivity.class, new Intent());
		assertEquals("x1", text(rows(car).getChildAt(1), R.id.mShopCarItemNumLabel));
	}

	/**
	 * While logged out, the add, buy and pay buttons each start the login screen and do nothing
	 * else.
	 */
	@Test
	public void cartAndPickerAskLoggedOutUserToLogIn() throws Exception {
		ShopDetailActivity detail = detail(1);
		detail.findViewById(R.id.mShopCarAddImg).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.mShopBuyImg).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		ShoppingCarActivity car = start(ShoppingCarActivity.class, new Intent());
		car.findViewById(R.id.bt_pay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The shop id is sent as a string extra. Waiting for a non-empty title ensures the product
	 * reply has arrived before the picker is used.
	 */
	private static ShopDetailActivity detail(int shopId) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("shop_id", shopId + "");
		ShopDetailActivity detail = start(ShopDetailActivity.class, intent);
		waitUntil(() -> text(detail, R.id.mShopTitleNameLabel).length() > 0);
		return detail;
	}

	/** Taps the page's button and returns the spec picker it opened. */
	private static View picker(ShopDetailActivity detail, int button) {
		detail.findViewById(button).performClick();
		// Robolectric records popups on the application's shadow, so the latest one there is the
		// picker that this tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * spec is an index into the spec layout's children, and number is typed into the quantity
	 * field before the add.
	 */
	private static void addToCart(int shopId, int spec, int number) throws Exception {
		View pop = picker(detail(shopId), R.id.mShopCarAddImg);
		((ViewGroup) pop.findViewById(R.id.mSpecLayout)).getChildAt(spec).performClick();
		((EditText) pop.findViewById(R.id.mSpecAddNumberEdt)).setText(number + "");
		pop.findViewById(R.id.mShopAddCarBtn).performClick();
	}

	private static void tab(HomeTabPagerActivity home, int index) {
		((ViewGroup) home.findViewById(R.id.mHomeBottomRG)).getChildAt(index).performClick();
	}

	/** The cart list as laid out on screen: child 0 is the pull indicator, rows follow. */
	private static ListView rows(Activity activity) {
		// The looper runs for 100 ms first, so pending list updates and layout are applied before
		// children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View bar = activity.findViewById(R.id.ll_go_pay);
		// The list is looked up under the pay bar's parent, so the cart list is the one found even
		// when other screens in the activity use the same list id.
		View list = ((View) bar.getParent()).findViewById(R.id.generalPullToRefreshLsv);
		return ((PullToRefreshListView) list).getRefreshableView();
	}

	/** The profile row whose label shows the text. */
	private static View rowWithText(View view, String text) {
		// On a match, the search climbs through parents up to the GeneralRowView, so the click
		// goes to the whole row.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!(view instanceof GeneralRowView)) view = (View) view.getParent();
			return view;
		}
		// The search goes depth-first through children and returns null when no TextView shows the
		// text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
