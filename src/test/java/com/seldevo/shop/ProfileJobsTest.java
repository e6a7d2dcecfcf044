/*
 * Drives the account screens reached from the home screen's Me tab through Robolectric: following,
 * feedback, the profile editor and the address book with its region picker. meTab builds a fresh
 * home activity each time and keeps its controller in homeController, which the profile test
 * pauses and resumes to see the home screen redraw. Child screens are reached with next, and their
 * results go back to the parent through returnTo, which also idles the looper so the parent's
 * reload can lay out. Unlike ProductJobsTest, row here takes list positions with the header
 * counted and returns the laid-out view on screen.
 */
package com.seldevo.shop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.shop.db.DTOUserController;
import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.CollectShopActivity;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.user.AddressChoiceActivity;
import com.seldevo.shop.user.AddressEditorActivity;
import com.seldevo.shop.user.AddressManagerActivity;
import com.seldevo.shop.user.FeedBackActvity;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop.user.PersonInfoEditorActivity;
import com.seldevo.shop.user.UserIntent;
import com.seldevo.shop.user.entity.DTOCollect;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop2.R;
import com.cynetro.exception.AppException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The account screens the Me tab opens: following, feedback, profile and addresses. */
public class ProfileJobsTest extends AppTestBase {

	/** Follows or unfollows these shops as the second seeded user, through the app's service. */
	private static void follow(boolean followed, ArrayList<Integer> shops) throws Exception {
		// Only successes add to the count, so the wait below ends once every shop has answered
		// with success; a failure never adds.
		AtomicInteger answered = new AtomicInteger();
		UpdateUI<Boolean> count = new UpdateUI<Boolean>() {
			@Override
			public void onSuccess(Boolean data) {
				answered.incrementAndGet();
			}

			@Override
			public void onFailure(AppException e) {
			}
		};
		// One request per shop for user id 2, with the shop id sent as a string; they may finish
		// in any order, which the counter allows.
		for (int shop : shops)
			if (followed) new ShopService().collectShopByNet("2", "" + shop, count);
			else new ShopService().canclCollectShopByNet("2", "" + shop, count);
		waitUntil(() -> answered.get() == shops.size());
	}

	/** Opens the second row's product, unfollows it there and comes back to the list. */
	private static void unfollowSecondRow(CollectShopActivity following, ListView list) throws Exception {
		list.performItemClick(row(list, 1), 1, 1);
		ShopDetailActivity detail = next(following, ShopDetailActivity.class);
		ImageView collect = (ImageView) detail.findViewById(R.id.mShopDetailCollectImg);
		// The detail loads its collected state from the server; waiting for the collected icon
		// makes the next tap an uncollect.
		waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.product_detail_new_collect_pressed);
		collect.performClick();
		waitUntil(() -> "已取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		detail.onBackPressed();
		// Handing the result back lets the list react to the return, which the callers then wait
		// on.
		returnTo(following, detail);
	}

	@Test
	public void followingListPagesOpensDetailAndReloadsOnReturn() throws Exception {
		// The second seeded user, so that other tests find the first user's shops uncollected.
		login("13900139000", "shop456");
		ArrayList<Integer> shops = new ArrayList<>();
		// Shop ids 1 to 12, all followed, fill more than one page of ten.
		for (int shop = 1; shop <= 12; shop++) shops.add(shop);
		follow(true, shops);

		CollectShopActivity following = next(tapRow(meTab(), "我的关注"), CollectShopActivity.class);
		ListView list = ((PullToRefreshListView) following.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// The first page shows ten; pulling up brings the other two.
		waitUntil(() -> shown(list) == 10);
		assertEquals("我的关注", ((TextView) following.findViewById(R.id.mTitle)).getText().toString());
		pull(following, false);
		waitUntil(() -> shown(list) == 12);

		// The name is kept to see that the row changes once the list reloads.
		String first = text(row(list, 1), R.id.mShopItemLabel);
		unfollowSecondRow(following, list);
		// After the return the list reloads from its first page only, so it holds ten again, and
		// the unfollowed row has moved out of position 1.
		waitUntil(() -> shown(list) == 10 && !first.equals(text(row(list, 1), R.id.mShopItemLabel)));
		pull(following, false);
		// Eleven are still followed, so the next page adds the one past ten and a further pull
		// finds none and toasts.
		waitUntil(() -> shown(list) == 11);
		pull(following, false);
		waitUntil(() -> "没有更多数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, shown(list));

		// Down to one followed product: unfollowing it there leaves the list empty, as the server answers.
		shops.remove(((DTOCollect) list.getItemAtPosition(1)).getShop().getShop_id());
		follow(false, shops);
		unfollowSecondRow(following, list);
		// With the last followed product unfollowed, the reload returns no rows.
		waitUntil(() -> shown(list) == 0);
	}

	@Test
	public void feedbackRefusesEmptyThenReachesServerAndCloses() throws Exception {
		login("13800138000", "shop123");
		FeedBackActvity feedback = next(tapRow(meTab(), "意见反馈"), FeedBackActvity.class);
		// Committing with nothing typed toasts and keeps the screen open.
		feedback.findViewById(R.id.mFeedBackCommitLabel).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// The text has an ampersand, so the stub server's copy equals it only if the request
		// carried the character intact.
		type(feedback, R.id.mPersonFeedBackContentEdt, "配送很快 & 水果新鲜");
		feedback.findViewById(R.id.mFeedBackCommitLabel).performClick();
		waitUntil(feedback::isFinishing);
		assertEquals("已提交反馈信息,谢谢参与!", ShadowToast.getTextOfLatestToast());
		// lastFeedback reads what the stub server stored for that phone.
		assertEquals("配送很快 & 水果新鲜", StubServer.lastFeedback("13800138000"));
	}

	@Test
	public void profileEditChecksFieldsPicksAvatarAndSaves() throws Exception {
		// The second seeded user, so that other tests keep the first user's name.
		PersonInfoEditorActivity editor = profileEditor("13900139000", "shop456");
		assertEquals("果粉", ((EditText) editor.findViewById(R.id.mPersonNickNameEdt)).getText().toString());

		// A lone space is refused like an empty nickname.
		type(editor, R.id.mPersonNickNameEdt, " ");
		editor.findViewById(R.id.mEditLabel).performClick();
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.mPersonNickNameEdt, "果粉改名");
		type(editor, R.id.mUserPhoneEdt, "");
		editor.findViewById(R.id.mEditLabel).performClick();
		assertEquals("联系电话不能为空!", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.mUserPhoneEdt, "13900000001");

		editor.findViewById(R.id.mPersonEditSexLayout).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem(0) picks the dialog's first choice, which the label then shows.
		shadowOf(sex).clickOnItem(0);
		assertEquals("男", ((TextView) editor.findViewById(R.id.mPersonEditSexLabel)).getText().toString());

		// A new avatar is picked so that the save also sends an image.
		byte[] avatar = pickFromGallery(editor);
		editor.findViewById(R.id.mEditLabel).performClick();
		waitUntil(editor::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		DTOUser user = MyApplication.getLoginUser();
		assertEquals("果粉改名", user.getUser_nick());
		assertEquals("13900000001", user.getPhone());
		// The first choice is stored as sex 0.
		assertEquals(0, (int) user.getSex());
		// The local database copy must match the logged-in user held in memory.
		assertEquals("果粉改名", DTOUserController.queryById(user.getUser_id()).getUser_nick());
		// Reads the avatar back from the server's image root and compares it byte for byte with
		// the file picked.
		try (InputStream in = new URL(ServerUrl.COMMENT_IMAGE_ROOT + user.getUser_avatar()).openStream()) {
			assertArrayEquals(avatar, readAll(in));
		}
		// Pausing and resuming the home screen must make it show the new nickname.
		homeController.pause().resume();
		layout();
		assertEquals("果粉改名", ((TextView) homeController.get().findViewById(R.id.mPersonNickNameLabel)).getText().toString());
	}

	/** A save the server turns down, here for a session it no longer knows, was dropped silently. */
	@Test
	public void profileSaveTurnedDownIsTold() throws Exception {
		PersonInfoEditorActivity editor = profileEditor("13900139000", "shop456");
		// The token is set by reflection to a value the server does not know, so the save is
		// turned down.
		Field token = DTOUser.class.getDeclaredField("token");
		token.setAccessible(true);
		token.set(MyApplication.getLoginUser(), "expired");
		editor.findViewById(R.id.mEditLabel).performClick();
		waitUntil(() -> "服务器异常!".equals(ShadowToast.getTextOfLatestToast()));
		// The editor stays open after the refusal.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void profileEditSendsLargeAvatarToCropAsJpeg() throws Exception {
		PersonInfoEditorActivity editor = profileEditor("13900139000", "shop456");
		editor.findViewById(R.id.mPersonEditIconLayout).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		File photo = new File(editor.getCacheDir(), "photo.jpg");
		// A file a million bytes long makes the picked image large; the editor is expected to
		// start the crop action for it.
		Files.write(photo.toPath(), new byte[1000000]);
		// galleryHolds is given the file's path for the picked gallery row.
		galleryHolds(photo.getPath());
		// The result names a row under the pick's content uri, id 8, as a gallery returns it.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "8")));
		Intent crop = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop screen reads the format as a Bitmap.CompressFormat name.
		assertEquals(Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.valueOf(crop.getStringExtra("outputFormat")));
	}

	@Test
	public void addressAddedWithRegionThenEdited() throws Exception {
		login("13800138000", "shop123");
		AddressManagerActivity manager = openAddresses();
		ListView list = ((PullToRefreshListView) manager.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// The count before adding, so the new row is found at position before + 1, right after the
		// existing rows with the header at 0.
		int before = shown(list);

		manager.findViewById(R.id.mAddressAddBtn).performClick();
		AddressEditorActivity editor = next(manager, AddressEditorActivity.class);
		// Each empty required field is refused on save with its own toast, in the order name,
		// phone, region, detail.
		saveExpecting(editor, "收货人不能为空!");
		type(editor, R.id.mAddressPersonNameEdt, "小林");
		saveExpecting(editor, "联系电话不能为空!");
		type(editor, R.id.mAddressPersonPhoneEdt, "13700137000");
		saveExpecting(editor, "所在地区不能为空!");
		editor.findViewById(R.id.mCityLayout).performClick();
		AddressChoiceActivity choice = next(editor, AddressChoiceActivity.class);
		ListView regions = (ListView) choice.findViewById(R.id.generalPullToRefreshLsv);
		// Province, city and district are picked in turn; each level loads from the server, so
		// each waits for its name to show.
		for (String name : new String[] { "广东省", "深圳市", "南山区" }) {
			waitUntil(() -> indexOf(regions, name) >= 0);
			regions.performItemClick(null, indexOf(regions, name), 0);
		}
		// The third pick finishes the picker.
		assertTrue(choice.isFinishing());
		returnTo(editor, choice);
		// The region label joins the three names with spaces.
		assertEquals("广东省 深圳市 南山区", text(editor.getWindow().getDecorView(), R.id.mAddressCityLabel));
		saveExpecting(editor, "详细地址不能为空!");
		type(editor, R.id.mAddressPersonDetailEdt, "科技园1栋");
		editor.findViewById(R.id.mAddressAddBtn).performClick();
		waitUntil(editor::isFinishing);
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		returnTo(manager, editor);
		waitUntil(() -> shown(list) == before + 1);
		View added = row(list, before + 1);
		assertEquals("小林", text(added, R.id.mReceiverNameLabel));
		// The row shows the region then the detail address with nothing between them.
		assertEquals("广东省 深圳市 南山区科技园1栋", text(added, R.id.mReceiverAddressLabel));

		// Tapping a row opens the editor filled with that address.
		list.performItemClick(added, before + 1, before + 1);
		AddressEditorActivity update = next(manager, AddressEditorActivity.class);
		assertEquals("广东省 深圳市 南山区", text(update.getWindow().getDecorView(), R.id.mAddressCityLabel));
		assertEquals("科技园1栋", ((EditText) update.findViewById(R.id.mAddressPersonDetailEdt)).getText().toString());
		type(update, R.id.mAddressPersonNameEdt, "小林二");
		update.findViewById(R.id.mAddressAddBtn).performClick();
		waitUntil(update::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		returnTo(manager, update);
		waitUntil(() -> "小林二".equals(text(row(list, before + 1), R.id.mReceiverNameLabel)));
		// Editing must not add a row.
		assertEquals(before + 1, shown(list));
	}

	/** Failed address requests were dropped, and a region tapped after one crashed the picker. */
	@Test
	public void addressRequestsFailingAreTold() throws Exception {
		login("13800138000", "shop123");
		AddressManagerActivity manager = openAddresses();
		ListView list = ((PullToRefreshListView) manager.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		gatewayAnswers(503, "");
		// The long-press listener is called directly to ask to delete the first row, and the
		// positive button confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "异常".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog is closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		gatewayGone();
		manager.findViewById(R.id.mAddressAddBtn).performClick();
		AddressEditorActivity editor = next(manager, AddressEditorActivity.class);
		editor.findViewById(R.id.mCityLayout).performClick();
		AddressChoiceActivity choice = next(editor, AddressChoiceActivity.class);
		ListView regions = (ListView) choice.findViewById(R.id.generalPullToRefreshLsv);
		gatewayAnswers(503, "");
		// The region load that this province tap starts fails.
		regions.performItemClick(null, indexOf(regions, "广东省"), 0);
		waitUntil(() -> "网络异常!".equals(ShadowToast.getTextOfLatestToast()));
		layout();
		// the user taps the list's first row again, as a finger does
		long t = SystemClock.uptimeMillis();
		// A down then an up at the same point 50 ms apart is a tap on the first row.
		regions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		regions.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The picker stays open after a tap that follows a failed load.
		assertFalse(choice.isFinishing());
	}

	/** The row of a deleted address stayed on screen. */
	@Test
	public void addressDeletedByLongPressLeavesTheList() throws Exception {
		login("13800138000", "shop123");
		AddressManagerActivity manager = openAddresses();
		manager.findViewById(R.id.mAddressAddBtn).performClick();
		AddressEditorActivity editor = next(manager, AddressEditorActivity.class);
		type(editor, R.id.mAddressPersonNameEdt, "待删除");
		type(editor, R.id.mAddressPersonPhoneEdt, "13700137001");
		((TextView) editor.findViewById(R.id.mAddressCityLabel)).setText("浙江省 杭州市 西湖区");
		type(editor, R.id.mAddressPersonDetailEdt, "文三路2号");
		editor.findViewById(R.id.mAddressAddBtn).performClick();
		waitUntil(editor::isFinishing);
		returnTo(manager, editor);
		ListView list = ((PullToRefreshListView) manager.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// The new address is the last row; with the header at position 0 its position equals the
		// row count.
		waitUntil(() -> shown(list) > 0 && "待删除".equals(text(row(list, shown(list)), R.id.mReceiverNameLabel)));
		int count = shown(list);

		View last = row(list, count);
		list.getOnItemLongClickListener().onItemLongClick(list, last, count, count);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Layout lets the list redraw before its children are checked.
		layout();
		assertEquals(count - 1, shown(list));
		for (int i = 1; i < list.getChildCount(); i++)
			assertFalse("待删除".equals(text(list.getChildAt(i), R.id.mReceiverNameLabel)));
	}

	@Test
	public void loggedOutAccountRowsOpenLogin() throws Exception {
		HomeTabPagerActivity home = meTab();
		// Logged out, the edit label is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.mPersonInfoEditLabel).getVisibility());
		for (String row : new String[] { "我的关注", "意见反馈" }) {
			// Each row opens the login screen with its title extra instead of its own screen.
			Intent login = shadowOf(tapRow(home, row)).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("登录", login.getStringExtra("title"));
		}
	}

	@Test
	public void pickersLeftWithoutChoiceChangeNothing() throws Exception {
		PersonInfoEditorActivity editor = profileEditor("13800138000", "shop123");
		String avatar = MyApplication.getLoginUser().getUser_avatar();
		editor.findViewById(R.id.mPersonEditIconLayout).performClick();
		// A cancelled pick with no data must leave the avatar as it was through a save.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		editor.findViewById(R.id.mEditLabel).performClick();
		waitUntil(editor::isFinishing);
		assertEquals(avatar, MyApplication.getLoginUser().getUser_avatar());

		AddressManagerActivity manager = openAddresses();
		manager.findViewById(R.id.mAddressAddBtn).performClick();
		AddressEditorActivity address = next(manager, AddressEditorActivity.class);
		address.findViewById(R.id.mCityLayout).performClick();
		AddressChoiceActivity choice = next(address, AddressChoiceActivity.class);
		// Backing out of the region picker must leave the label empty.
		choice.onBackPressed();
		returnTo(address, choice);
		assertEquals("", text(address.getWindow().getDecorView(), R.id.mAddressCityLabel));
	}

	/**
	 * Replaced by each meTab call with the newest home screen's controller.
	 */
	private ActivityController<HomeTabPagerActivity> homeController;

	/** The home screen on its Me tab. */
	private HomeTabPagerActivity meTab() {
		homeController = Robolectric.buildActivity(HomeTabPagerActivity.class).setup();
		HomeTabPagerActivity home = homeController.get();
		home.findViewById(3).performClick();
		// Lets the tab switch and its page lay out before rows are searched.
		layout();
		return home;
	}

	/** Logs in and opens the profile editor from the Me tab. */
	private PersonInfoEditorActivity profileEditor(String phone, String password) throws Exception {
		login(phone, password);
		HomeTabPagerActivity home = meTab();
		home.findViewById(R.id.mPersonInfoEditLabel).performClick();
		return next(home, PersonInfoEditorActivity.class);
	}

	/** Taps the Me tab's row with this label. */
	private static Activity tapRow(Activity home, String label) {
		ArrayList<View> found = new ArrayList<>();
		// Finds views by their shown text; the first match's nearest ancestor with a click
		// listener is the row, so the tap lands where a finger would.
		home.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (!row.hasOnClickListeners()) row = (View) row.getParent();
		row.performClick();
		// Returns the home activity so callers can go on with next or shadowOf.
		return home;
	}

	private AddressManagerActivity openAddresses() throws Exception {
		HomeTabPagerActivity home = meTab();
		UserIntent.getInstance().toAddressManagerActivityForLook(home);
		AddressManagerActivity manager = next(home, AddressManagerActivity.class);
		ListView list = ((PullToRefreshListView) manager.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// Waits for at least one address, so callers can use the row at position 1.
		waitUntil(() -> shown(list) > 0);
		return manager;
	}

	private static void saveExpecting(AddressEditorActivity editor, String toast) {
		editor.findViewById(R.id.mAddressAddBtn).performClick();
		// The toast is read right after the click, so each refusal must come before any server
		// call.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	/** Picks a new image in the gallery the editor opens; returns the image's bytes. */
	private static byte[] pickFromGallery(Activity editor) throws Exception {
		editor.findViewById(R.id.mPersonEditIconLayout).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = new File(editor.getCacheDir(), "avatar.png");
		// A 90 by 90 RGB image with one pixel set, written as PNG.
		BufferedImage image = new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, 0x336699);
		ImageIO.write(image, "png", file);
		galleryHolds(file.getPath());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		// The bytes as written are returned to compare with what the server later serves.
		return Files.readAllBytes(file.toPath());
	}

	/** Hands the finished child's result back to the parent that started it, as Android would. */
	private static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		layout();
	}

	private static void layout() {
		// Advances the main looper by 100 ms, running every task due in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Rows the list shows (its header not counted): the count it was last told of. */
	private static int shown(ListView list) {
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** The laid-out view of the row at this list position. */
	private static View row(ListView list, int position) {
		// Scrolls the position into view and lays out, then takes the child at its offset from the
		// first visible position.
		list.setSelection(position);
		layout();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(list.getItemAtPosition(i))) return i;
		return -1;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4 KB at a time until read reports the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
