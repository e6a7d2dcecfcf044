/*
 * Exercises order work end to end against StubServer as the seeded user: confirming an order from
 * the cart or by buying now, the confirm screen's activity-time rules and quantity limits, the
 * order list tabs and detail screen with pay again, cancel and receipt, and commenting an order
 * item with a picture. Helpers form a small driver: home opens a tab once the pickup address is
 * known, find, row and tap locate views by shown text, and orders and orderOf read the server's
 * lists directly to cross-check the screens. Tests that change PayTask's answer, StubServer
 * failures or activity hours put them back in finally blocks, so later tests see the defaults.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cynetro.exception.AppException;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.home.PersonCenterFragment;
import com.seldevo.shop.home.ShopCarFragment;
import com.seldevo.shop.order.OrderDetailActivity;
import com.seldevo.shop.order.OrderIntent;
import com.seldevo.shop.order.OrderManagerActivity;
import com.seldevo.shop.order.entity.ShopOrder;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.order.service.OrderService;
import com.seldevo.shop.pay.AtOncePayActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.CommentActivity;
import com.seldevo.shop.shop.ShopCommentListActivity;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShopIntent;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Confirming an order, the orders screens and commenting an order item, as the seeded user. */
public class OrderJobsTest extends AppTestBase {

	/** What a network's login page answers in place of the server. */
	private static final String PORTAL = "<html><body>请先登录网络</body></html>";

	/** Home with the given bottom tab chosen, once the pickup address has arrived. */
	private static HomeTabPagerActivity home(int tab) throws Exception {
		// Starts a fresh home screen each call; tests use it both to reach a tab and to make sure
		// the pickup address is loaded.
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		// The confirm screen shows the pickup address held in MyApplication.address, so nothing
		// proceeds until it has arrived.
		waitUntil(() -> MyApplication.address != null);
		((ViewGroup) home.findViewById(R.id.mHomeBottomRG)).getChildAt(tab).performClick();
		// Runs the work the tab click posted, so the chosen fragment exists and has its view.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static View fragmentView(HomeTabPagerActivity home, Class<?> type) {
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return f.getView();
		return null;
	}

	/** The first view under root showing exactly this text. */
	private static View find(View root, String text) {
		// Depth first with the root checked before its children, and only an exact text match
		// counts, so a partial label is never found.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
	}

	/** The list row showing this text, scrolled to if need be; null if none. */
	private static View row(ListView list, String text) {
		// A ListView has child views only for visible rows, so each pass idles to lay out the
		// current position, searches those children, then moves the selection one row on; with 5
		// items it looks at selections 0 through 4 and then gives up with null.
		for (int p = 0; p < list.getCount(); p++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < list.getChildCount(); i++)
				if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
			list.setSelection(p + 1);
		}
		return null;
	}

	/** Taps the view showing this text, or the nearest of its parents that takes taps. */
	private static void tap(View root, String text) {
		// The text must be on screen: if find returns null the loop below throws before any click.
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void tapAndWaitForToast(View v, String text) throws Exception {
		// Clearing the toast record first keeps an earlier toast with the same text from ending
		// the wait at once.
		ShadowToast.reset();
		v.performClick();
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The signed-in user's orders of one list, as the server answers the app. */
	private static ArrayList<ShopOrder> orders(String action) throws Exception {
		AtomicReference<ArrayList<ShopOrder>> result = new AtomicReference<>();
		// The action argument picks which list the server returns, so this one call serves every
		// list the tests read.
		new OrderService().getAllOrderWaitPayInfo(action, new UpdateUI<ArrayList<ShopOrder>>() {
			@Override
			public void onSuccess(ArrayList<ShopOrder> data) {
				result.set(data);
			}

			@Override
			public void onFailure(AppException e) {
			}
		});
		waitUntil(() -> result.get() != null);
		return result.get();
	}

	private static ShopOrder orderOf(String action, String shopName) throws Exception {
		// Returns the first order holding any item with that shop name, in the server's list
		// order.
		for (ShopOrder o : orders(action))
			for (ShopOrderDetail d : o.getOrderDetailList())
				if (d.getShopName().equals(shopName)) return o;
		return null;
	}

	private static DTOShopCar cartRow(int shopId, String name, int specId, double price, boolean checked) {
		// Quantity is always 1; the image path and ID are derived from the shop ID, with the ID
		// passed as a string.
		DTOShopCar car = new DTOShopCar("" + shopId, name, "upload/shop/" + shopId + ".png", 1, price);
		car.setSpecId(specId);
		car.setIs_activity(0);
		car.setChecked(checked);
		// Needs a logged-in user, since rows are stored per user and the cart screen shows only
		// the current user's.
		car.setUser_id(MyApplication.user.getUser_id());
		// Written to the local database, which the cart fragment and the confirm screen read.
		DTOShopCarController.addOrUpdate(car);
		return car;
	}

	private static AtOncePayActivity confirmScreen(Activity from) throws Exception {
		AtOncePayActivity pay = next(from, AtOncePayActivity.class);
		// The confirm screen loads its content asynchronously and shows this layout only once it
		// is filled.
		waitUntil(() -> pay.findViewById(R.id.mOrderContentLayout).getVisibility() == View.VISIBLE);
		return pay;
	}

	/** Pay, choose Alipay, confirm the 30-minute notice. */
	private static void payWithAlipay(AtOncePayActivity pay) {
		pay.findViewById(R.id.mPayBtn).performClick();
		// The first pay type is Alipay, which the activity-time test also checks by reading the
		// first item's text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的本次订单有效时间为30分钟，请您在30分钟内完成付款。", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void confirmOrderFromCartCreatesItAndAlipayAnswersUnpaid() throws Exception {
		login("13800138000", "shop123");
		cartRow(1, "烟台红富士苹果", 101, 29.9, true);
		cartRow(7, "海南香蕉", 701, 15.8, true);
		// Left unchecked, this row must neither reach the confirm screen nor leave the cart.
		cartRow(3, "砀山酥梨", 301, 19.9, false);
		HomeTabPagerActivity home = home(2);
		fragmentView(home, ShopCarFragment.class).findViewById(R.id.bt_pay).performClick();
		AtOncePayActivity pay = confirmScreen(home);
		assertEquals("提货地址:广州市天河区天河路1号鲜果门店", text(pay, R.id.mReceiverAddressLabel));
		assertNull(row(list(pay), "砀山酥梨"));
		View apples = row(list(pay), "烟台红富士苹果");
		apples.findViewById(R.id.mSpecNumAddImg).performClick();
		assertEquals("2", text(apples, R.id.mSpecAddNumberEdt));
		// The expected total is built with the same double arithmetic, 29.9 × 2 + 15.8, so its
		// text matches however the sum rounds.
		assertEquals("￥:" + (29.9 * 2 + 15.8), text(pay, R.id.mShopTotalsPriceLabel));

		payWithAlipay(pay);
		waitUntil(pay::isFinishing);
		// PayTask's default answer is unpaid, so the screen closes with the payment-failed toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The two checked rows leave the cart even though payment failed; only the unchecked pear
		// row remains.
		ArrayList<DTOShopCar> cart = DTOShopCarController.queryAllByUser();
		assertEquals(1, cart.size());
		assertEquals("砀山酥梨", cart.get(0).getShopTitle());
		// The newest unpaid order is first in the server's list and must carry both items and the
		// edited quantity in its total.
		ShopOrder created = orders(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY).get(0);
		assertEquals(29.9 * 2 + 15.8, created.getOrderTotal(), 0.001);
		assertEquals(2, created.getOrderDetailList().size());
		assertEquals(1, (int) created.getPayType());
	}

	/** Buy now from the product's spec picker. */
	private static AtOncePayActivity buyNow(String shopId, String name) throws Exception {
		home(0);
		ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("shop_id", shopId));
		waitUntil(() -> name.equals(text(shop, R.id.mShopTitleNameLabel)));
		shop.findViewById(R.id.mShopBuyImg).performClick();
		// The spec picker opens as a popup window; its add-to-cart button here leads to the
		// confirm screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mShopAddCarBtn).performClick();
		// The screen opened next is waited on until its content is loaded.
		return confirmScreen(shop);
	}

	private static String payTypeOffered(AtOncePayActivity pay) {
		pay.findViewById(R.id.mPayBtn).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog appeared or it is not showing, which is how a refused order looks.
		return types == null || !types.isShowing() ? null : shadowOf(types).getItems()[0].toString();
	}

	@Test
	public void confirmOrderActivityTimeRules() throws Exception {
		login("13800138000", "shop123");
		try {
			// Moves the stub's activity hours so the current time falls outside them, as the toast
			// below confirms.
			StubServer.activityHours(-3, -1);
			AtOncePayActivity alone = buyNow("9", "蓝莓尝鲜装");
			// An activity item's quantity cannot be raised on the confirm screen.
			assertFalse(row(list(alone), "蓝莓尝鲜装").findViewById(R.id.mSpecNumAddImg).isEnabled());
			assertNull(payTypeOffered(alone));
			assertEquals("亲，现在不是活动时间，活动商品不能单独购买", ShadowToast.getTextOfLatestToast());
			// With a regular product beside it the activity product passes at any time.
			DTOShopCar blueberries = cartRow(9, "蓝莓尝鲜装", 901, 9.9, true);
			// cartRow always stores a regular item, so the row is flagged as an activity item and
			// written again.
			blueberries.setIs_activity(1);
			DTOShopCarController.addOrUpdate(blueberries);
			cartRow(7, "海南香蕉", 701, 15.8, true);
			HomeTabPagerActivity home = home(2);
			fragmentView(home, ShopCarFragment.class).findViewById(R.id.bt_pay).performClick();
			assertEquals("支付宝", payTypeOffered(confirmScreen(home)));
		} finally {
			// With no arguments the stub goes back to its default hours, under which the activity
			// item may be bought alone.
			StubServer.activityHours();
		}
		assertEquals("支付宝", payTypeOffered(buyNow("9", "蓝莓尝鲜装")));
	}

	@Test
	public void confirmOrderActivityItemAloneWhenTimesFailToLoad() throws Exception {
		login("13800138000", "shop123");
		// Either time request failing must block an activity item bought alone.
		for (String action : new String[] { "selectSystemTime", "selectActivityTime" }) {
			StubServer.failing(action);
			AtOncePayActivity alone;
			try {
				alone = buyNow("9", "蓝莓尝鲜装");
			} finally {
				// The failure is cleared before the assertions so the next round and later tests
				// reach the server normally.
				StubServer.failing();
			}
			assertNull(payTypeOffered(alone));
			assertEquals("活动时间获取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void confirmOrderCountsActivityItemOnceWhileScrolling() throws Exception {
		login("13800138000", "shop123");
		DTOShopCar blueberries = cartRow(9, "蓝莓尝鲜装", 901, 9.9, true);
		blueberries.setIs_activity(1);
		DTOShopCarController.addOrUpdate(blueberries);
		cartRow(1, "烟台红富士苹果", 101, 29.9, true);
		cartRow(3, "砀山酥梨", 301, 19.9, true);
		cartRow(4, "赣南脐橙", 401, 35.0, true);
		cartRow(7, "海南香蕉", 701, 15.8, true);
		HomeTabPagerActivity home = home(2);
		fragmentView(home, ShopCarFragment.class).findViewById(R.id.bt_pay).performClick();
		AtOncePayActivity pay = confirmScreen(home);
		ListView list = list(pay);
		// Scrolling to the last of the five rows and back rebinds the recycled rows; pay types
		// must still be offered, so rebinding does not count the activity item more than once.
		list.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付宝", payTypeOffered(pay));
	}

	@Test
	public void confirmOrderPaidWithoutActivityItemKeepsActivityOpen() throws Exception {
		login("13800138000", "shop123");
		AtOncePayActivity buy = buyNow("1", "烟台红富士苹果");
		// 9000 is the paid answer; 6001, restored in finally, is the unpaid answer the other tests
		// rely on.
		PayTask.setResultStatus("9000");
		try {
			payWithAlipay(buy);
			waitUntil(buy::isFinishing);
		} finally {
			PayTask.setResultStatus("6001");
		}
		// A paid order without an activity item leaves the user's activity purchase flag at 0.
		assertEquals(0, (int) MyApplication.getLoginUser().getIs_buy_activity());
	}

	@Test
	public void confirmOrderQuantityLimitsAndStockRefusal() throws Exception {
		login("13800138000", "shop123");
		AtOncePayActivity pay = buyNow("1", "烟台红富士苹果");
		View apples = row(list(pay), "烟台红富士苹果");
		// Minus at quantity 1 keeps it at 1.
		apples.findViewById(R.id.mSpecNumJianImg).performClick();
		assertEquals("1", text(apples, R.id.mSpecAddNumberEdt));
		((EditText) apples.findViewById(R.id.mSpecAddNumberEdt)).setText("500");
		// From a typed 500, plus settles on 199, and the total becomes 199 × 29.9 = 5950.1.
		apples.findViewById(R.id.mSpecNumAddImg).performClick();
		assertEquals("199", text(apples, R.id.mSpecAddNumberEdt));
		assertEquals("￥:5950.1", text(pay, R.id.mShopTotalsPriceLabel));
		int before = orders(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY).size();
		// The gateway's 503 must surface as an error dialog whose message ends in "=503".
		gatewayAnswers(503, "Service Unavailable");
		payWithAlipay(pay);
		waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith("=503"));
		// With the gateway gone the request reaches the server, which refuses it for lack of
		// stock.
		gatewayGone();
		payWithAlipay(pay);
		waitUntil(() -> "烟台红富士苹果(5斤装)库存不足".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(pay.isFinishing());
		// The refused orders are not created, and the confirm screen stays open for another try.
		assertEquals(before, orders(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY).size());
	}

	/** An order left unpaid: bought now and closed with Alipay's unpaid answer. */
	private static void unpaidOrder(String shopId, String name) throws Exception {
		AtOncePayActivity buy = buyNow(shopId, name);
		payWithAlipay(buy);
		waitUntil(buy::isFinishing);
	}

	private static OrderManagerActivity ordersFromMeTab() throws Exception {
		HomeTabPagerActivity home = home(3);
		View me = fragmentView(home, PersonCenterFragment.class);
		tap(me, "我的订单");
		OrderManagerActivity orders = next(home, OrderManagerActivity.class);
		assertEquals("所有订单", text(orders, R.id.mTitle));
		return orders;
	}

	private static View tab(OrderManagerActivity orders, int tabId, String rowText) throws Exception {
		orders.findViewById(tabId).performClick();
		// Switching tabs reloads the list asynchronously, so the row is waited for before it is
		// returned.
		waitUntil(() -> row(list(orders), rowText) != null);
		return row(list(orders), rowText);
	}

	@Test
	public void ordersTabsPayAgainAndConfirmReceipt() throws Exception {
		login("13800138000", "shop123");
		unpaidOrder("8", "智利车厘子");
		OrderManagerActivity orders = ordersFromMeTab();
		waitUntil(() -> row(list(orders), "智利车厘子") != null);
		View unpaid = row(list(orders), "智利车厘子");
		assertEquals("待付款", text(unpaid, R.id.mOrderStateLabel));
		TextView payAgain = (TextView) unpaid.findViewById(R.id.mOrderItemManagerLabel);
		assertEquals("去支付", payAgain.getText().toString());
		tapAndWaitForToast(payAgain, "支付失败");

		// Awaiting pickup: only the order with a shipment offers receipt.
		assertEquals(View.GONE, tab(orders, R.id.mOrderWaitReceiverLayout, "草原羔羊肉")
				.findViewById(R.id.mOrderItemManagerLabel).getVisibility());
		// The row carrying this shipment number is the only one in the tab offering receipt.
		View shipped = row(list(orders), "SF1234567890");
		assertEquals("在线支付:待提货", text(shipped, R.id.mOrderStateLabel));
		TextView receive = (TextView) shipped.findViewById(R.id.mOrderItemManagerLabel);
		assertEquals("收货", receive.getText().toString());
		tapAndWaitForToast(receive, "确认收货成功!");
		// Confirming receipt opens the order's detail, whose reload must show the deal as done.
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		waitUntil(() -> "已成交".equals(text(detail, R.id.mOrderStateLabel)));

		assertEquals("已完成", text(tab(orders, R.id.mOrderCompleteLayout, "烟台红富士苹果"), R.id.mOrderStateLabel));
		// The order just received is listed there too, though its items await comment.
		assertNotNull(orderOf(ServerUrl.ACTION_ORDER_LIST_COMPLETE, "散养土鸡蛋"));
		// The unpaid order older than 30 minutes has expired.
		assertEquals("已失效", text(tab(orders, R.id.mOrderFailedLayout, "沙田柚"), R.id.mOrderStateLabel));
	}

	@Test
	public void ordersTabFailingToLoadDropsOtherTabsRowsAndFailedTabReloadsOnReturn() throws Exception {
		login("13800138000", "shop123");
		OrderManagerActivity orders = ordersFromMeTab();
		waitUntil(() -> row(list(orders), "海南香蕉") != null);
		StubServer.failing("selectNoReceiveShopOrderBasic");
		try {
			orders.findViewById(R.id.mOrderWaitReceiverLayout).performClick();
			settle();
		} finally {
			StubServer.failing();
		}
		// The failed load empties the list, so the unpaid tab's row is gone too.
		assertNull(row(list(orders), "海南香蕉"));

		// On the failed tab, the unpaid order is cancelled in its detail screen and the list shows it on return.
		tab(orders, R.id.mOrderFailedLayout, "沙田柚");
		// The unpaid order is looked up on the server and opened directly, not through a visible
		// row.
		OrderIntent.getInstance().toOrderDetailActivity(orders, orderOf(ServerUrl.ACTION_ORDER_LIST_WAIT_PAY, "海南香蕉").getOrderId());
		OrderDetailActivity unpaid = next(orders, OrderDetailActivity.class);
		tapAndWaitForToast(unpaid.findViewById(R.id.mOrderCacelBtn), "订单取消成功!");
		// Hands the cancelled result back to the order list, which reloads and shows the cancelled
		// order in the failed tab.
		shadowOf(orders).receiveResult(unpaid.getIntent(), Activity.RESULT_CANCELED, null);
		waitUntil(() -> row(list(orders), "海南香蕉") != null);
	}

	private static OrderDetailActivity openRow(OrderManagerActivity orders, View row) throws Exception {
		ListView list = list(orders);
		// Passes the row's real position so the list's item listener opens the matching order.
		list.performItemClick(row, list.getPositionForView(row), 0);
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		// The detail fills its layout only after its load finishes.
		waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.mOrderDetailLayout)).getChildCount() > 0);
		return detail;
	}

	@Test
	public void orderDetailPayCancelAndConfirmReceipt() throws Exception {
		login("13800138000", "shop123");
		unpaidOrder("2", "洛川苹果");
		OrderManagerActivity orders = ordersFromMeTab();
		waitUntil(() -> row(list(orders), "洛川苹果") != null);
		OrderDetailActivity unpaid = openRow(orders, row(list(orders), "洛川苹果"));
		assertEquals("待付款", text(unpaid, R.id.mOrderStateLabel));
		tap(unpaid.findViewById(R.id.mOrderDetailLayout), "洛川苹果");
		// Tapping the item opens the shop's own detail, carrying the shop ID as a string.
		assertEquals("2", next(unpaid, ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
		tapAndWaitForToast(unpaid.findViewById(R.id.mOrderHandlerBtn), "支付失败");
		// A 200 answer holding an HTML page instead of data must give the network error toast, not
		// a crash.
		gatewayAnswers(200, PORTAL);
		tapAndWaitForToast(unpaid.findViewById(R.id.mOrderCacelBtn), "网络异常!");
		gatewayGone();
		tapAndWaitForToast(unpaid.findViewById(R.id.mOrderCacelBtn), "订单取消成功!");
		// A successful cancel closes the detail, and the server then lists the order among failed
		// ones.
		assertTrue(unpaid.isFinishing());
		assertNotNull(orderOf(ServerUrl.ACTION_ORDER_LIST_FAILED, "洛川苹果"));
		// The list still shows it: paying again finds it no longer payable and reloads.
		tapAndWaitForToast(row(list(orders), "洛川苹果").findViewById(R.id.mOrderItemManagerLabel), "订单已过期，无法支付");
		waitUntil(() -> row(list(orders), "洛川苹果") == null);

		OrderDetailActivity picked = openRow(orders, tab(orders, R.id.mOrderWaitReceiverLayout, "东海带鱼"));
		assertEquals("已提货", text(picked, R.id.mOrderStateLabel));
		gatewayAnswers(200, PORTAL);
		picked.findViewById(R.id.mOrderHandlerBtn).performClick();
		// Through the portal the receipt attempt gives no toast; only its progress dialog closing
		// shows the request ended.
		Dialog receiving = ShadowDialog.getLatestDialog();
		waitUntil(() -> !receiving.isShowing());
		gatewayGone();
		tapAndWaitForToast(picked.findViewById(R.id.mOrderHandlerBtn), "确认收货成功!");
		waitUntil(() -> "已成交".equals(text(picked, R.id.mOrderStateLabel)));
		// Once the deal is done the handler button is hidden.
		assertEquals(View.GONE, picked.findViewById(R.id.mOrderHandlerBtn).getVisibility());

		// Paid: the provider tells the server first, so the detail's reload shows the order awaiting pickup.
		unpaidOrder("2", "洛川苹果");
		OrderDetailActivity paying = openRow(orders, tab(orders, R.id.mOrderNoPayLayout, "洛川苹果"));
		PayTask.setResultStatus("9000");
		try {
			paying.findViewById(R.id.mOrderHandlerBtn).performClick();
			waitUntil(() -> "待提货".equals(text(paying, R.id.mOrderStateLabel)));
		} finally {
			PayTask.setResultStatus("6001");
		}
	}

	@Test
	public void orderDetailOfOrderNotFoundClosesItsProgress() throws Exception {
		login("13800138000", "shop123");
		start(OrderDetailActivity.class, new Intent().putExtra(OrderIntent.ORDER_ID, "999999"));
		// For an order ID the server cannot find, the detail's progress dialog must still close.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Set by commentScreen and read by the comment tests afterwards.
	 */
	private OrderDetailActivity toComment;
	private ShopOrderDetail item;

	/** The comment screen for the first item of an order awaiting comment, opened from that order's detail. */
	private CommentActivity commentScreen() throws Exception {
		ShopOrder order = orders(ServerUrl.ACTION_ORDER_LIST_WAIT_COMMENT).get(0);
		item = order.getOrderDetailList().get(0);
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		OrderIntent.getInstance().toOrderDetailActivity(home, order.getOrderId());
		toComment = next(home, OrderDetailActivity.class);
		waitUntil(() -> ((ViewGroup) toComment.findViewById(R.id.mOrderDetailLayout)).getChildCount() > 0);
		// Calls the detail's comment handler directly with the item instead of tapping its button.
		toComment.onCommentBtnClick(item);
		return next(toComment, CommentActivity.class);
	}

	@Test
	public void commentOrderItemWithPicture() throws Exception {
		login("13800138000", "shop123");
		CommentActivity comment = commentScreen();
		assertEquals(item.getShopName(), text(comment, R.id.mShopNameLabel));
		View submit = find(comment.getWindow().getDecorView(), "提交评价");
		EditText content = (EditText) comment.findViewById(R.id.mCommentContentEdt);
		content.setText("太短了");
		submit.performClick();
		// Content under 10 characters is refused on the screen before any request is sent.
		assertEquals("评价不能小于10个字", ShadowToast.getTextOfLatestToast());

		((RadioButton) comment.findViewById(R.id.radio2)).setChecked(true);
		content.setText("个头太小，还有两个已经坏了");
		File picture = new File(comment.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Writes a real 40 by 40 PNG so the picked file can be decoded and uploaded.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// galleryHolds from the test base receives this path before the pick result below arrives.
		galleryHolds(picture.getPath());
		GridView pictures = (GridView) comment.findViewById(R.id.mCommentUpImageView);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the first grid cell must start a pick from the gallery for a result.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// After one picture is picked, the grid's adapter counts two cells.
		assertEquals(2, pictures.getAdapter().getCount());

		gatewayAnswers(200, PORTAL);
		// The portal answer must give the busy toast and keep the screen open, so the second
		// submit succeeds.
		tapAndWaitForToast(submit, "系统繁忙，请稍后再试!");
		gatewayGone();
		tapAndWaitForToast(submit, "评价成功!");
		assertTrue(comment.isFinishing());

		// Opened from the detail screen, which is still alive after the comment screen finished.
		ShopIntent.getInstance().toShopCommentListActivity(toComment, "" + item.getShopId());
		ShopCommentListActivity listed = next(toComment, ShopCommentListActivity.class);
		waitUntil(() -> row(list(listed), "个头太小，还有两个已经坏了") != null);
		View mine = row(list(listed), "个头太小，还有两个已经坏了");
		// The new comment's row shows the one uploaded picture.
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.mShopCommentItemImageContainer)).getChildCount());
		listed.findViewById(R.id.mCommentGoodLayout).performClick();
		// The good-comment filter must hide the comment, given the rating chosen earlier, and the
		// bad-comment filter must show it again.
		waitUntil(() -> row(list(listed), "个头太小，还有两个已经坏了") == null);
		listed.findViewById(R.id.mCommentChaLayout).performClick();
		waitUntil(() -> row(list(listed), "个头太小，还有两个已经坏了") != null);
	}

	@Test
	public void commentScreenShopPictureOpensTheShop() throws Exception {
		login("13800138000", "shop123");
		CommentActivity comment = commentScreen();
		// The shop picture opens that item's shop, carrying its ID as a string.
		comment.findViewById(R.id.mShopPicImg).performClick();
		ShopDetailActivity shop = next(comment, ShopDetailActivity.class);
		assertEquals("" + item.getShopId(), shop.getIntent().getStringExtra("shop_id"));
	}
}
