/*
 * Drives the home page, search, the sort tabs and both category screens through real activities
 * and fragments against the stub shop server, and checks what the lists show and which screen each
 * tap starts. Each test starts a screen with the base class's start, uses waitUntil to let replies
 * from worker threads reach the adapters, then taps views and reads the next started intent or
 * freshly built rows. The private helpers find a screen's pull-to-refresh list, count data rows
 * past its header views, build a row's view from the adapter and read labels, so assertions do not
 * depend on what is laid out. Tests set cache contents through DataCacheController and edit
 * RefreshManager's windows directly, which decides whether a reload answers from the cache or from
 * the server.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvavel.widgets.shop.ShoppingClassItemDescriptor;
import com.seldevo.shop.db.DTODataCache;
import com.seldevo.shop.db.DataCacheController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.home.CommodityClassFragment;
import com.seldevo.shop.home.CommodityClassFragment2;
import com.seldevo.shop.home.HomePagerFragment;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShopEventActivity;
import com.seldevo.shop.shop.ShopListActivity;
import com.seldevo.shop.shop.ShopSearchActivity;
import com.seldevo.shop.shop.ShopSubjectActivity;
import com.seldevo.shop.shop.SubjectActivity;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home page, search and categories, each from the screen the app opens it from. */
public class BrowseJobsTest extends AppTestBase {

	@Test
	public void homeShowsCarouselAndModulesAndOpensTheirPages() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		View page = fragment(home, HomePagerFragment.class).getView();
		ListView list = list(page);
		// The wait covers the address as well as the three rows, because the address assertion
		// below would throw if MyApplication.address were still null once the rows were in.
		waitUntil(() -> rows(list) == 3 && MyApplication.address != null);
		assertEquals("广州市天河区天河路1号鲜果门店", MyApplication.address.getTakeAddress());

		ViewPager carousel = (ViewPager) page.findViewById(R.id.adv_pager);
		assertEquals(3, carousel.getAdapter().getCount());
		// Carousel pages are the pager's laid-out children. Children 0 and 1 are the first two of
		// the three adverts, and they open a product page with id 4 and an event page with id 1.
		carousel.getChildAt(0).performClick();
		assertShopOpened(home, ShopDetailActivity.class, "4");
		carousel.getChildAt(1).performClick();
		assertShopOpened(home, ShopEventActivity.class, "1");

		// row() builds each view from the adapter at data positions 0 to 2, so the order does not
		// depend on scrolling or layout.
		View hot = row(list, 0), imported = row(list, 1), themes = row(list, 2);
		assertEquals(Arrays.asList("热销推荐", "进口专区", "主题馆"), Arrays.asList(text(hot, R.id.mHomeItemTitle),
				text(imported, R.id.mHomeItemTitle), text(themes, R.id.mHomeItemTitle)));
		hot.findViewById(R.id.mHangItemTwoImg).performClick();
		assertShopOpened(home, ShopDetailActivity.class, "7");
		imported.findViewById(R.id.mHotItemOneBigImg).performClick();
		assertShopOpened(home, ShopDetailActivity.class, "8");

		// themeCell index 1 is table row 0, column 1 (1/2 = 0, 1%2 = 1), which is the second theme
		// in the group.
		themeCell(themes.findViewById(R.id.mHomeItemZhuTiSZTG), 1).performClick();
		// next checks that the started intent targets ShopSubjectActivity and then starts it, so
		// the subject screen's own load runs and settles.
		ShopSubjectActivity subject = next(home, ShopSubjectActivity.class);
		assertEquals("进口精选", text(subject.getWindow().getDecorView(), R.id.mTitle));
		waitUntil(() -> names(list(subject)).equals(Arrays.asList("蓝莓尝鲜装", "智利车厘子", "金枕榴莲")));

		themes.findViewById(R.id.mHomeItemMoreLabel).performClick();
		SubjectActivity all = next(home, SubjectActivity.class);
		View group = all.findViewById(R.id.mSubjectZhuTiSZTG);
		// Themes sit two to a table row, so two rows mean three or four themes. The wait ends once
		// the theme list has been built.
		waitUntil(() -> ((ViewGroup) group.findViewById(R.id.mWidgetTabelLayout)).getChildCount() == 2);
		// Index 3 is row 1, column 1 (3/2 = 1, 3%2 = 1), the fourth theme. Its intent is only read
		// here, not started.
		themeCell(group, 3).performClick();
		Intent intent = shadowOf(all).getNextStartedActivity();
		assertEquals(ShopSubjectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("实惠特价", intent.getStringExtra("title"));
		assertEquals("4", intent.getStringExtra("shop_theme_id"));
	}

	/**
	 * With three themes, the last one sits alone in its table row and must still get a rounded
	 * picture.
	 */
	@Test
	public void homeThemesOddCountLeaveLastAloneAndRounded() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		View page = fragment(home, HomePagerFragment.class).getView();
		ListView list = list(page);
		waitUntil(() -> rows(list) == 3);
		// A reload within 20 s answers from the cached copy: three themes there.
		String json = DataCacheController.queryById(ServerUrl.ACTION_INDEX).getJsonContent();
		// The pattern removes the first ",{"themeId":4,...}" object up to its first closing brace.
		// It needs that leading comma, so the theme must not be first in its array, and the object
		// must hold no nested braces.
		DataCacheController.addOrUpdate(DTODataCache.getInstance(ServerUrl.ACTION_INDEX, json.replaceFirst(",\\{\"themeId\":4,[^}]*\\}", "")));
		pull(page, true);
		// Cell 2 is row 1, column 0 (2/2 = 1, 2%2 = 0). With three themes, that table row has only
		// this one child.
		waitUntil(() -> ((ViewGroup) themeCell(row(list, 2), 2).getParent()).getChildCount() == 1);
		View lone = themeCell(row(list, 2), 2);
		// The picture loads on a worker thread, so the wait is for the rounded drawable that the
		// loader sets, not just for any drawable.
		waitUntil(() -> ((ImageView) lone).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/**
	 * Both sort tabs fail behind a 503 gateway. The same taps are then repeated after the gateway
	 * is gone, which shows a failed tab can be loaded by tapping it again.
	 */
	@Test
	public void sortTabThatFailsToLoadSaysSoAndLoadsWhenTappedAgain() throws Exception {
		ShopSubjectActivity subject = start(ShopSubjectActivity.class, new Intent().putExtra("shop_theme_id", "1"));
		ShopSearchActivity search = start(ShopSearchActivity.class, new Intent());
		gatewayAnswers(503, ""); // the network is down: nothing answers
		try {
			subject.findViewById(R.id.mShoppingNewLayout).performClick();
			settle();
			// settle waits for the failing request's thread to end and runs the looper, so the
			// toast is posted before it is read.
			assertEquals("网络异常,请稍后再试!", ShadowToast.getTextOfLatestToast());
			// The reset means the next assertion can only pass on a toast raised by the search
			// screen, not on the one just read.
			ShadowToast.reset();
			search.findViewById(R.id.mShoppingSalesLayoutSearch).performClick();
			settle();
			assertEquals("网络异常,请稍后再试!", ShadowToast.getTextOfLatestToast());
		} finally {
			// The gateway is removed before the retries below, which must reach the stub server
			// directly; finally also removes it when an assertion above fails.
			gatewayGone();
		}
		subject.findViewById(R.id.mShoppingNewLayout).performClick();
		// Exact list equality checks both the order this tab asks for and that theme 1 holds
		// exactly four rows.
		waitUntil(() -> names(list(subject)).equals(Arrays.asList("智利车厘子", "海南香蕉", "赣南脐橙", "烟台红富士苹果")));
		search.findViewById(R.id.mShoppingSalesLayoutSearch).performClick();
		waitUntil(() -> names(list(search)).get(0).equals("蓝莓尝鲜装"));
	}

	@Test
	public void homeReloadUsesCacheWithin20sThenServer() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		View page = fragment(home, HomePagerFragment.class).getView();
		ListView list = list(page);
		waitUntil(() -> rows(list) == 3);
		// Mark the cached copy, so a load that answers from it can be told from one that asks the server.
		String json = DataCacheController.queryById(ServerUrl.ACTION_INDEX).getJsonContent();
		DataCacheController.addOrUpdate(DTODataCache.getInstance(ServerUrl.ACTION_INDEX, json.replace("热销推荐", "缓存")));

		pull(page, true);
		waitUntil(() -> "缓存".equals(text(row(list, 0), R.id.mHomeItemTitle)));
		// Moving every window start back 21000 ms makes the last load look 21 s old, which is past
		// the window in which the cached copy answers.
		refreshWindowsAge(21000);
		pull(page, true);
		// The server's copy still has the original title, so seeing it proves the cache was passed
		// over.
		waitUntil(() -> "热销推荐".equals(text(row(list, 0), R.id.mHomeItemTitle)));
	}

	/**
	 * The first page holds ten rows, and pulling up from the end adds the next page, two more, for
	 * twelve rows in all.
	 */
	@Test
	public void searchByKeywordSortsAndPages() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		fragment(home, HomePagerFragment.class).getView().findViewById(R.id.generalSearchEdt).performClick();
		ShopSearchActivity search = next(home, ShopSearchActivity.class);
		View screen = search.getWindow().getDecorView();
		ListView list = list(screen);
		waitUntil(() -> rows(list) == 10);
		assertEquals("东海带鱼", names(list).get(0));
		pull(screen, false);
		waitUntil(() -> rows(list) == 12);

		// Each sort tab reloads the list, and the first row's name tells which order arrived.
		search.findViewById(R.id.mShoppingSalesLayoutSearch).performClick();
		waitUntil(() -> names(list).get(0).equals("蓝莓尝鲜装"));
		TextView price = (TextView) search.findViewById(R.id.mShoppingPriceLabel);
		// Tapping price twice flips the order. The first tap shows the down arrow and puts a
		// different product first; the second shows the up arrow.
		search.findViewById(R.id.mShoppingPriceLayoutSearch).performClick();
		waitUntil(() -> names(list).get(0).equals("金枕榴莲"));
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the arrow on the
		// label's right.
		assertEquals(R.drawable.flight_arrow_mini_down, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
		search.findViewById(R.id.mShoppingPriceLayoutSearch).performClick();
		waitUntil(() -> names(list).get(0).equals("蓝莓尝鲜装"));
		assertEquals(R.drawable.flight_arrow_mini_up, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
		search.findViewById(R.id.mShoppingNewLayoutSearch).performClick();
		waitUntil(() -> names(list).get(0).equals("东海带鱼"));

		((EditText) search.findViewById(R.id.generalSearchEdt)).setText(" 苹果 ");
		// The keyword is padded with spaces and must still find exactly the two apple products.
		search.findViewById(R.id.mSearchLabel).performClick();
		waitUntil(() -> names(list).equals(Arrays.asList("洛川苹果", "烟台红富士苹果")));
	}

	/**
	 * This test reaches search from the categories tab and checks two things: a pull past the last
	 * page toasts that there is no more data, and a blank keyword is refused before any request.
	 */
	@Test
	public void searchRefusesEmptyKeywordAndSaysWhenNoMorePages() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		((ViewGroup) home.findViewById(R.id.mHomeBottomRG)).getChildAt(1).performClick();
		fragment(home, CommodityClassFragment2.class).getView().findViewById(R.id.generalSearchEdt).performClick();
		ShopSearchActivity search = next(home, ShopSearchActivity.class);
		View screen = search.getWindow().getDecorView();
		ListView list = list(screen);
		((EditText) search.findViewById(R.id.generalSearchEdt)).setText("梨");
		search.findViewById(R.id.mSearchLabel).performClick();
		waitUntil(() -> names(list).equals(Arrays.asList("砀山酥梨")));

		pull(screen, false);
		// The single result fills only part of the first page, so pulling for the next page brings
		// the no-more-data toast.
		waitUntil(() -> "没有更多数据!".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) search.findViewById(R.id.generalSearchEdt)).setText("  ");
		search.findViewById(R.id.mSearchLabel).performClick();
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		// The latest dialog is the loading dialog left from the earlier search. Since it is not
		// showing, the blank search opened none.
		assertFalse("no loading dialog: nothing was asked", ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Child 1 of the bottom radio group selects the tab that shows CommodityClassFragment2, the
	 * one-level category list.
	 */
	@Test
	public void categoriesTabListsTypesAndOpensShopList() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		((ViewGroup) home.findViewById(R.id.mHomeBottomRG)).getChildAt(1).performClick();
		ListView list = list(fragment(home, CommodityClassFragment2.class).getView());
		waitUntil(() -> names(list).equals(Arrays.asList("水果", "生鲜")));
		// The second type's subtitle is shown in the row's price label view.
		assertEquals("餐桌好食材", text(row(list, 1), R.id.mShopItemPriceLabel));
		// performItemClick takes an adapter position, so the header count is added to data index
		// 1.
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
		assertTypeOpened(home, "2", "生鲜");
	}

	/**
	 * CommodityClassFragment is hosted on a bare FragmentActivity and added by a transaction,
	 * without the home pager.
	 */
	@Test
	public void twoLevelCategoriesShowGroupsAndOpenShopList() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommodityClassFragment page = CommodityClassFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// executePendingTransactions applies the commit at once, so getView below returns the
		// created view.
		host.getSupportFragmentManager().executePendingTransactions();
		page.setUserVisibleHint(true); // as the pager does for the page it shows
		ListView first = (ListView) page.getView().findViewById(R.id.mCommodityClassFirstLsv), groups = list(page.getView());
		// Both the two first-level types and the first type's two groups must have loaded before
		// either list is read.
		waitUntil(() -> first.getAdapter().getCount() == 2 && rows(groups) == 2);
		assertEquals("水果", text(first.getAdapter().getView(0, null, first), R.id.mCommodityFirstLabel));
		assertEquals("国产水果", text(row(groups, 0), R.id.mWidgetLabel));

		// No wait follows this tap, so the second type's groups must be swapped in from data the
		// fragment already holds.
		first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
		assertEquals(Arrays.asList("肉禽蛋", "海鲜水产"), Arrays.asList(text(row(groups, 0), R.id.mWidgetLabel),
				text(row(groups, 1), R.id.mWidgetLabel)));
		// Child 0 of the group's table layout is its first table row of cells.
		View cells = ((ViewGroup) row(groups, 1).findViewById(R.id.mWidgetTabelLayout)).getChildAt(0);
		waitUntil(() -> ((ImageView) cells.findViewById(R.id.mWidgetIconImg)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		((ViewGroup) cells).getChildAt(0).performClick();
		// The host is queried because the fragment starts the shop list through its activity.
		assertTypeOpened(host, "221", "鱼虾蟹");
	}

	/** A type or a group without children, as a cached reply still fresh holds them. */
	@Test
	public void twoLevelCategoriesTakeTypesAndGroupsWithoutChildren() throws Exception {
		// Single quotes keep the JSON readable as a Java string; replace turns them into double
		// quotes before the string is stored as the cached shop-type reply. Type 1 and group 22
		// have no sonMenuList at all.
		DataCacheController.addOrUpdate(DTODataCache.getInstance(ServerUrl.ACTION_SHOPTYPE, ("{'responseHeader':{'responseCode':100},"
				+ "'responseBody':[{'type_id':1,'type_name':'水果'},{'type_id':2,'type_name':'生鲜','sonMenuList':["
				+ "{'type_id':21,'type_name':'肉禽蛋','sonMenuList':[{'type_id':211,'type_name':'猪肉'}]},{'type_id':22,'type_name':'海鲜水产'}]}]}").replace('\'', '"')));
		// This call is made for the shop-type key before the fragment exists, so that
		// RefreshManager already holds a window for it when the fragment loads.
		RefreshManager.getInstance().canBeRefresh(ServerUrl.ACTION_SHOPTYPE);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommodityClassFragment page = CommodityClassFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		page.setUserVisibleHint(true);
		settle();
		ListView first = (ListView) page.getView().findViewById(R.id.mCommodityClassFirstLsv), groups = list(page.getView());
		assertEquals(2, first.getAdapter().getCount());
		// Type 1 has no children, so the groups list has no data rows.
		assertEquals(0, rows(groups));

		first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
		View recycled = row(groups, 0);
		// Passing row 0's view as convertView makes the adapter reuse a view that already holds a
		// cell from group 21. The group without children must still end with zero cells.
		View empty = groups.getAdapter().getView(groups.getHeaderViewsCount() + 1, recycled, groups);
		assertEquals("海鲜水产", text(empty, R.id.mWidgetLabel));
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.mWidgetTabelLayout)).getChildCount());
	}

	/** RefreshManager reads the wall clock, which the looper's clock does not move: age its windows instead. */
	@SuppressWarnings("unchecked")
	private static void refreshWindowsAge(long ms) throws Exception {
		// The private map is read by reflection. Each value is treated as a window's start time,
		// so subtracting ms makes every window that much older.
		Field f = RefreshManager.class.getDeclaredField("mRefreshCacheMap");
		f.setAccessible(true);
		Map<String, Long> windows = (Map<String, Long>) f.get(RefreshManager.getInstance());
		// Map.Entry.setValue writes through to the map, so there is no put and no change to the
		// map's structure during iteration.
		for (Map.Entry<String, Long> e : windows.entrySet()) e.setValue(e.getValue() - ms);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(HomeTabPagerActivity home, Class<T> cls) {
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return (T) f;
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	private static PullToRefreshListView refreshable(View screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.generalPullToRefreshLsv);
	}

	private static ListView list(View screen) {
		return refreshable(screen).getRefreshableView();
	}

	private static ListView list(Activity activity) {
		return list(activity.getWindow().getDecorView());
	}

	private static int rows(ListView list) {
		// Header views are adapter items too, so subtracting them leaves only the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** The row the list shows at this data position. */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new view, so the row need not be on screen
		// or laid out.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each call to row() inflates a new view, so reading n names builds n views.
		for (int i = 0; i < rows(list); i++) names.add(text(row(list, i), R.id.mShopItemLabel));
		return names;
	}

	/** The i-th image of a theme group (two to a table row). */
	private static View themeCell(View group, int i) {
		ViewGroup table = (ViewGroup) group.findViewById(R.id.mWidgetTabelLayout);
		// Index i maps to table row i/2 and column i%2; for example, i = 5 gives row 2, column 1.
		return ((ViewGroup) table.getChildAt(i / 2)).getChildAt(i % 2);
	}

	private static void assertShopOpened(Activity from, Class<?> cls, String shopId) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(shopId, intent.getStringExtra("shop_id"));
	}

	private static void assertTypeOpened(Activity from, String typeId, String label) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
		ShoppingClassItemDescriptor type = (ShoppingClassItemDescriptor) intent.getSerializableExtra("shop_type_desciptor");
		// Id and label are joined into one string, so a failure shows both values at once.
		assertEquals(typeId + " " + label, type.typeId + " " + type.label);
	}
}
