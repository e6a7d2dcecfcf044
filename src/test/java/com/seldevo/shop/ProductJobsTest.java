/*
 * Drives the shop list, the product detail, the sales chart and the comment list through
 * Robolectric, reaching each screen with the taps a user would make: fruitList opens the
 * categories tab and taps its first category, and appleDetail goes on from that list to one
 * product. Each test taps views, waits with waitUntil for the stub server's answers to land, and
 * reads the outcome back through helpers that turn adapter rows into names or comment texts.
 * gatewayAnswers makes the following requests get a set reply, and after gatewayGone the next taps
 * reach the normal server again.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.norvavel.widgets.shop.ShoppingClassItemDescriptor;
import com.seldevo.shop.home.CommodityClassFragment2;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.image.ui.LookImageActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopCommentListActivity;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShopDetailDecriptorActivity;
import com.seldevo.shop.shop.ShopListActivity;
import com.seldevo.shop.shop.ShopSalesActivity;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The product list and the product detail with its comments, opened as the app opens them. */
public class ProductJobsTest extends AppTestBase {

	/**
	 * The texts of the apple's two comments; the comment test compares list rows against them in
	 * order, so they must match what the server holds exactly.
	 */
	private static final String GOOD = "苹果很脆很甜，包装也很好，下次还买", NEUTRAL = "味道一般，个头比想象的小一些";

	@Test
	public void listSortsByTabsSwitchesGridAndListAndOpensShops() throws Exception {
		// Every list test starts here, on the first page of the fruit category in the grid layout.
		ShopListActivity shops = fruitList();
		ListView list = list(shops);
		assertEquals("水果", text(shops, R.id.mTitle));
		assertEquals(5, rows(list)); // nine shops, two to a row
		// names reads each row left cell then right cell, so the first three are the first row's
		// pair and the second row's left cell.
		assertEquals(Arrays.asList("蓝莓尝鲜装", "赣南脐橙", "海南香蕉"), names(list).subList(0, 3));

		shops.findViewById(R.id.mShoppingNewLayout).performClick();
		// Each sort tab reloads from the server, so the test waits for the new order instead of
		// asserting right after the click.
		waitUntil(() -> names(list).subList(0, 3).equals(Arrays.asList("蓝莓尝鲜装", "智利车厘子", "海南香蕉")));
		TextView price = (TextView) shops.findViewById(R.id.mShoppingPriceLabel);
		// The first tap on price sorts one way and shows the down arrow; the second tap flips both
		// the order and the arrow, as the two asserts below check.
		shops.findViewById(R.id.mShoppingPriceLayout).performClick();
		waitUntil(() -> names(list).get(0).equals("金枕榴莲"));
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the arrow drawn
		// right of the price label, compared by the resource it came from.
		assertEquals(R.drawable.flight_arrow_mini_down, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
		shops.findViewById(R.id.mShoppingPriceLayout).performClick();
		waitUntil(() -> names(list).subList(0, 2).equals(Arrays.asList("蓝莓尝鲜装", "海南香蕉")));
		assertEquals(R.drawable.flight_arrow_mini_up, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
		shops.findViewById(R.id.mShoppingSalesLayout).performClick();
		waitUntil(() -> names(list).get(1).equals("赣南脐橙"));

		// mModeImg switches the grid of two shops a row to a list of one a row: 9 rows now, back
		// to 5 after the second tap.
		shops.findViewById(R.id.mModeImg).performClick();
		assertEquals(9, rows(list));
		assertEquals("￥9.90", text(row(list, 0), R.id.mShopItemPriceLabel));
		// performItemClick takes an adapter position, which counts header rows, so the header
		// count is added to the row index; row 3 in list mode is the fourth shop.
		list.performItemClick(row(list, 3), list.getHeaderViewsCount() + 3, 0);
		// opened checks the started screen's class and hands back its intent, so the shop_id extra
		// shows which shop the row carried.
		assertEquals("1", opened(shops, ShopDetailActivity.class).getStringExtra("shop_id"));

		shops.findViewById(R.id.mModeImg).performClick();
		assertEquals(5, rows(list));
		// In the grid a tap goes to a cell's own layout, not to the list item; mWidgetOneLayout is
		// the left cell of the second row.
		row(list, 1).findViewById(R.id.mWidgetOneLayout).performClick();
		assertEquals("7", opened(shops, ShopDetailActivity.class).getStringExtra("shop_id"));
	}

	@Test
	public void listReloadsOnPullDownAndSaysWhenNoMorePages() throws Exception {
		ShopListActivity shops = fruitList();
		ListView list = list(shops);
		// The dialog shown before the pull is kept so that the one the reload opens can be told
		// apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		pull(shops, true);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotSame(before, loading);
		// The reload is over once its loading dialog closes, and the list holds the same nine
		// shops as before.
		waitUntil(() -> !loading.isShowing());
		assertEquals(9, names(list).size());

		// Pulling the other way asks for the next page; the nine fruit shops all came on the first
		// page, so the app toasts and the list keeps its nine.
		pull(shops, false);
		waitUntil(() -> "没有更多数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, names(list).size());
	}

	@Test
	public void sortTabTappedWhilePullUpLoadsDropsTheOldSortsPage() throws Exception {
		// The empty category with the all label gives twelve shops, more than the ten of one page.
		ShopListActivity shops = start(ShopListActivity.class, new Intent().putExtra("shop_type_desciptor",
				new ShoppingClassItemDescriptor(null, "", "全部"))); // all twelve shops: two pages
		ListView list = list(shops);
		// The request for page two is still under way when the sort tab is tapped on the next
		// line.
		pull(shops, false);
		shops.findViewById(R.id.mShoppingNewLayout).performClick(); // before the next page lands
		// settle lets both pending loads finish; the list must be the new sort's first page alone,
		// ten rows, with the old sort's second page dropped instead of appended.
		settle();
		assertEquals(Arrays.asList("东海带鱼", "散养土鸡蛋"), names(list).subList(0, 2));
		assertEquals(10, names(list).size());
		// A fresh pull fetches the new sort's second page, bringing the list to all twelve.
		pull(shops, false);
		settle();
		assertEquals(12, names(list).size());
	}

	@Test
	public void brandFilterOpensFromTitleAndHoldsThroughSortAndReload() throws Exception {
		ShopListActivity shops = fruitList();
		ListView list = list(shops);
		// Tapping the title opens the brand popup, found through the application's latest popup
		// window; the wait checks for null first because no popup may exist yet.
		shops.findViewById(R.id.mTitle).performClick();
		waitUntil(() -> brandPopup() != null && brandPopup().isShowing());
		ViewGroup brands = (ViewGroup) brandPopup().getContentView().findViewById(R.id.mBrandLsv);
		List<String> shown = new ArrayList<String>();
		// Brand rows are read as the container's children in layout order, the first being the
		// entry for all brands.
		for (int i = 0; i < brands.getChildCount(); i++) shown.add(text(brands.getChildAt(i), R.id.mBrandName));
		assertEquals(Arrays.asList("全部品牌", "烟台农场", "洛川果园", "赣南果业", "热带果园", "南美果园"), shown);

		// Picking a brand closes the popup, adds the brand to the title after an arrow and reloads
		// the list with that brand's two shops.
		brands.getChildAt(1).performClick();
		assertFalse(brandPopup().isShowing());
		assertEquals("水果->烟台农场", text(shops, R.id.mTitle));
		waitUntil(() -> names(list).equals(Arrays.asList("烟台红富士苹果", "砀山酥梨")));
		shops.findViewById(R.id.mShoppingNewLayout).performClick();
		waitUntil(() -> names(list).equals(Arrays.asList("砀山酥梨", "烟台红富士苹果")));
		// The pull-down reload keeps both the brand filter and the order the sort tab set.
		pull(shops, true);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		assertEquals(Arrays.asList("砀山酥梨", "烟台红富士苹果"), names(list));

		shops.findViewById(R.id.mTitle).performClick();
		waitUntil(() -> brandPopup().isShowing());
		((ViewGroup) brandPopup().getContentView().findViewById(R.id.mBrandLsv)).getChildAt(0).performClick();
		// Choosing the first row clears the filter: all nine fruit shops come back and the title
		// drops the brand.
		waitUntil(() -> names(list).size() == 9);
		assertEquals("水果", text(shops, R.id.mTitle));
	}

	@Test
	public void detailShowsShopAndOpensImagesShareDescriptionAndChart() throws Exception {
		ShopDetailActivity detail = appleDetail();
		// The current price label reads 29.90 and the former price 39.90, the latter drawn struck
		// through.
		assertEquals("29.90", text(detail, R.id.mShopPirceLabel));
		TextView old = (TextView) detail.findViewById(R.id.mShopYuanPirceLabel);
		assertEquals("39.90", old.getText().toString());
		// The paint flags are tested by bit, because other flags may be set alongside
		// strike-through.
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// 320 sold, plus what the seeded orders and other tests' orders add on the shared stub server
		assertTrue(text(detail, R.id.mShopSalesNumberLabel).matches("已有3\\d\\d人购买"));

		ViewPager carousel = (ViewPager) detail.findViewById(R.id.adv_pager);
		assertEquals(3, carousel.getAdapter().getCount());
		carousel.setCurrentItem(1, false); // where a swipe to the second image ends
		// Idling the main looper lets the pager lay out the second page before shownPage looks for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		shownPage(carousel).performClick();
		LookImageActivity big = next(detail, LookImageActivity.class);
		// The image viewer labels position over total, so the second of three reads 2/3.
		assertEquals("2/3", text(big, R.id.mLabel));

		// Sharing starts a chooser that wraps the send intent; the sent text is name, price with
		// the unit and the share link, separated by spaces.
		detail.findViewById(R.id.mShopDetailShareImg).performClick();
		Intent sheet = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("烟台红富士苹果 29.90元 " + ServerUrl.APP_SHARE_URL, send.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.mShopDetailImgsLayout).performClick();
		ShopDetailDecriptorActivity page = next(detail, ShopDetailDecriptorActivity.class);
		WebView web = (WebView) page.findViewById(R.id.mShopDetailWv);
		// The description page loads the server's description action with the shop id as the
		// shop.shop_id query parameter.
		assertEquals(ServerUrl.ACTION_SHOP_DESC_INFO + "?shop.shop_id=1", shadowOf(web).getLastLoadedUrl());

		detail.findViewById(R.id.mShopPircesLayout).performClick();
		ShopSalesActivity sales = next(detail, ShopSalesActivity.class);
		View chart = sales.findViewById(R.id.mShopLc);
		// An up event at the chart's centre must be consumed, which dispatchTouchEvent reports by
		// returning true.
		long t = SystemClock.uptimeMillis();
		assertTrue("the chart has data to pick from", chart.dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, chart.getWidth() / 2f, chart.getHeight() / 2f, 0)));
	}

	@Test
	public void salesChartDrawsHigherSalesHigher() throws Exception {
		View chart = start(ShopSalesActivity.class, new Intent()).findViewById(R.id.mShopLc);
		TreeMap<Float, Float> heights = new TreeMap<Float, Float>(); // each value's label and where it stands
		// This canvas records every label the chart draws instead of painting it, keeping each
		// parsed number against its y.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Float.parseFloat throws on any text that is not a number, so the chart must draw
				// only its values as text for this test to pass.
				heights.put(Float.parseFloat(text), y);
			}
		});
		// TreeMap orders by label, so first is the lowest sale and last the highest; y grows
		// downward on screen, so the higher sale must have the smaller y.
		assertTrue(heights.firstEntry().getValue() > heights.lastEntry().getValue());
	}

	@Test
	public void detailOfShopNotFoundLeavesCartBuyAndShareInert() throws Exception {
		login("13800138000", "shop123");
		// Shop 999 is not one the server holds, so the detail has no shop loaded.
		ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("shop_id", "999"));
		detail.findViewById(R.id.mShopCarAddImg).performClick();
		detail.findViewById(R.id.mShopBuyImg).performClick();
		detail.findViewById(R.id.mShopDetailShareImg).performClick();
		// None of the three taps may start any screen, the share chooser included.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void collectAsksForLoginThenCollectsAndUncollects() throws Exception {
		ShopDetailActivity detail = appleDetail();
		ImageView collect = (ImageView) detail.findViewById(R.id.mShopDetailCollectImg);
		// Logged out, the tap starts the login screen for a result instead of collecting.
		collect.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The login screen is started with the very intent that was asked for, so the result
		// handed back below matches the request.
		LoginActivity login = start(LoginActivity.class, asked.intent);
		((EditText) login.findViewById(R.id.mLoginUNameEdt)).setText("13800138000");
		((EditText) login.findViewById(R.id.mLoginPassWordEdt)).setText("shop123");
		login.findViewById(R.id.mLoginBtn).performClick();
		waitUntil(login::isFinishing);
		// receiveResult passes the login's result code and data to the detail, as returning from
		// that screen would.
		shadowOf(detail).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		// A failing server, then one saying the session is over: the wait ends, nothing changes.
		gatewayAnswers(503, "Service Unavailable");
		tapAndWaitForDialogToClose(collect);
		gatewayAnswers(200, "{\"responseHeader\":{\"responseCode\":99,\"message\":\"请先登录\"}}");
		tapAndWaitForDialogToClose(collect);
		// Both failed tries leave the icon at the not-collected drawable.
		assertEquals(R.drawable.product_detail_new_collect_press, icon(collect));
		gatewayGone();
		// From here the server answers normally, so this tap collects and toasts.
		collect.performClick();
		waitUntil(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.product_detail_new_collect_pressed, icon(collect));

		// Opened again, the screen asks the server and shows the shop collected.
		ShopDetailActivity again = start(ShopDetailActivity.class, detail.getIntent());
		ImageView collected = (ImageView) again.findViewById(R.id.mShopDetailCollectImg);
		waitUntil(() -> icon(collected) == R.drawable.product_detail_new_collect_pressed);
		// A failing uncollect only closes its loading dialog; the tap after gatewayGone goes
		// through and turns the icon back.
		gatewayAnswers(503, "Service Unavailable");
		tapAndWaitForDialogToClose(collected);
		gatewayGone();
		collected.performClick();
		waitUntil(() -> "已取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.product_detail_new_collect_press, icon(collected));
	}

	@Test
	public void commentsCountTabsFilterByLevelAndOpenImages() throws Exception {
		ShopDetailActivity detail = appleDetail();
		// The comments are opened by calling the action directly, and next picks up the screen it
		// starts.
		detail.lookCommentsAction();
		ShopCommentListActivity comments = next(detail, ShopCommentListActivity.class);
		ListView list = list(comments);
		// Rows arrive from the server, so the test waits for both comments before reading tabs.
		waitUntil(() -> rows(list) == 2);
		// Each tab's second child holds its count in parentheses; the four tabs here are read in
		// their layout order.
		assertEquals(Arrays.asList("(2)", "(1)", "(1)", "(0)"), Arrays.asList(count(comments, R.id.mCommentAllLayout),
				count(comments, R.id.mCommentGoodLayout), count(comments, R.id.mCommentZhongLayout),
				count(comments, R.id.mCommentChaLayout)));
		// The tab for all comments lists the neutral comment before the good one.
		assertEquals(Arrays.asList(NEUTRAL, GOOD), contents(list));

		comments.findViewById(R.id.mCommentGoodLayout).performClick();
		waitUntil(() -> contents(list).equals(Arrays.asList(GOOD)));
		// The good comment carries two images; tapping the second opens the viewer at 2 of 2.
		ViewGroup images = (ViewGroup) row(list, 0).findViewById(R.id.mShopCommentItemImageContainer);
		assertEquals(2, images.getChildCount());
		images.getChildAt(1).performClick();
		assertEquals("2/2", text(next(comments, LookImageActivity.class), R.id.mLabel));

		comments.findViewById(R.id.mCommentZhongLayout).performClick();
		waitUntil(() -> contents(list).equals(Arrays.asList(NEUTRAL)));
		comments.findViewById(R.id.mCommentChaLayout).performClick();
		waitUntil(() -> contents(list).isEmpty());
		comments.findViewById(R.id.mCommentAllLayout).performClick();
		waitUntil(() -> contents(list).equals(Arrays.asList(NEUTRAL, GOOD)));

		// A server answering another code: the loads still end.
		gatewayAnswers(200, "{\"responseHeader\":{\"responseCode\":102,\"message\":\"系统繁忙\"}}");
		comments.findViewById(R.id.mCommentGoodLayout).performClick();
		// That response code makes the app toast its server-error text; the next tab's load must
		// still close its dialog.
		waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		tapAndWaitForDialogToClose(comments.findViewById(R.id.mCommentAllLayout));
	}

	/** The 水果 list, opened from the categories tab as a user would. */
	private static ShopListActivity fruitList() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		((ViewGroup) home.findViewById(R.id.mHomeBottomRG)).getChildAt(1).performClick();
		View page = null;
		// The categories page is found by fragment type among those the manager holds; the loop
		// keeps the last match.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof CommodityClassFragment2) page = f.getView();
		ListView types = ((PullToRefreshListView) page.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// Two category rows must load before the first, the fruit category, is tapped.
		waitUntil(() -> rows(types) == 2);
		types.performItemClick(row(types, 0), types.getHeaderViewsCount(), 0);
		ShopListActivity shops = next(home, ShopListActivity.class);
		// Returns only once the first page of shops has shown.
		waitUntil(() -> rows(list(shops)) > 0);
		return shops;
	}

	/** The 烟台红富士苹果 detail, tapped in the 水果 grid. */
	private static ShopDetailActivity appleDetail() throws Exception {
		ShopListActivity shops = fruitList();
		// In the grid's default order the second row's right cell is the apple, so this rests on
		// the sort the list opens with.
		row(list(shops), 1).findViewById(R.id.mWidgetTwoLayout).performClick();
		ShopDetailActivity detail = next(shops, ShopDetailActivity.class);
		// Waits for the title because the shop loads after the screen starts.
		waitUntil(() -> "烟台红富士苹果".equals(text(detail, R.id.mShopTitleNameLabel)));
		return detail;
	}

	private static Intent opened(Activity from, Class<?> cls) {
		// Takes the next started intent off the shadow's queue, so each call uses up one start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static PopupWindow brandPopup() {
		// Callers check for null, since before any popup has opened there may be no latest one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// The adapter count includes header rows, which are taken off so a count means shops or
		// comments only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row from the adapter with no view to reuse, so it reads the data whether
		// or not the row is laid out on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The shop names the list shows, row by row, in list or grid mode. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			View row = row(list, i);
			for (int id : new int[] { R.id.mShopItemLabel, R.id.mWidgetOneIconLabel, R.id.mWidgetTwoIconLabel }) {
				View label = row.findViewById(id);
				// A grid row's right cell is hidden when the row has one shop, so a label counts
				// only if its parent is visible; nine shops give five rows but nine names.
				if (label != null && ((View) label.getParent()).getVisibility() == View.VISIBLE)
					names.add(((TextView) label).getText().toString());
			}
		}
		return names;
	}

	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) contents.add(text(row(list, i), R.id.mCommentItemContentLabel));
		return contents;
	}

	private static String count(Activity screen, int tab) {
		// The tab's second child is its count label.
		return ((TextView) ((ViewGroup) screen.findViewById(tab)).getChildAt(1)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int icon(ImageView v) {
		// The resource id the drawable was made from, so icons are compared by id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Taps and waits for the loading dialog the tap shows to close. */
	private static void tapAndWaitForDialogToClose(View v) throws Exception {
		v.performClick();
		// Read right after the click, the latest dialog is the one that tap opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
	}

	/** The carousel page in view. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		throw new AssertionError("no page in view");
	}

}
