/*
 * Drives the launch flow under Robolectric: the splash screen restores a saved login and hands
 * over to the four-tab home screen after two seconds, whether started plainly or through a view
 * link, and the home screen closes only on a second back press. savedUser logs in through
 * UserService and then clears MyApplication.user, so each launch starts with a stored user but
 * none in memory. The main looper's clock is moved by hand with idle, which lets the test check
 * both sides of the two-second boundary.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop.user.service.UserService;
import com.seldevo.shop2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	/** Logs in (which saves the user), then forgets the login as a new process would. */
	private DTOUser savedUser() throws Exception {
		new UserService(RuntimeEnvironment.getApplication()).login("13800138000", "shop123");
		// Login completes asynchronously, so waitUntil from the test base polls until the user is
		// set.
		waitUntil(() -> MyApplication.user != null);
		DTOUser user = MyApplication.user;
		// Clearing the in-memory user leaves only the stored copy, so the splash screen has to
		// restore it rather than find it already set.
		MyApplication.user = null;
		return user;
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock and runs each task that falls due within that
		// span, so delayed posts fire at exact times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void splashRestoresSavedUserAndOpensHomeWithFourTabsAfterTwoSeconds() throws Exception {
		DTOUser user = savedUser();
		long started = SystemClock.uptimeMillis();
		SpalishActivity splash = start(SpalishActivity.class, new Intent());
		assertEquals(user.getToken(), MyApplication.getToken());

		// Time spent starting the activity already counts toward the delay, so only the rest is
		// idled to reach 1999 ms after start; if starting took 300 ms, this idles 1699 ms, and
		// nothing may have been started yet.
		idle(1999 - (SystemClock.uptimeMillis() - started));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// This last millisecond reaches 2000 ms, where the home screen must be the next started
		// activity and the splash must be finishing.
		idle(1);
		HomeTabPagerActivity home = next(splash, HomeTabPagerActivity.class);
		assertTrue(splash.isFinishing());

		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.mHomeBottomRG);
		assertEquals(4, tabs.getChildCount());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		assertEquals(4, ((ViewPager) home.findViewById(R.id.generalViewPager)).getAdapter().getCount());
	}

	/** A launch through a link stayed on the splash screen. */
	@Test
	public void linkLaunchLogsItsParametersAndOpensHome() throws Exception {
		DTOUser user = savedUser();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("seldevo://open?a1=first&a2=second"));
		SpalishActivity splash = start(SpalishActivity.class, link);
		// 3000 ms is well past the two-second handover, so home is due even on the link path.
		idle(3000);

		next(splash, HomeTabPagerActivity.class);
		assertEquals(user.getToken(), MyApplication.getToken());
		// The link's a1 and a2 values must appear, joined by a colon, at the end of a message
		// logged under the Trace tag.
		assertTrue(ShadowLog.getLogsForTag("Trace").stream().anyMatch(l -> l.msg.endsWith("first:second")));
	}

	@Test
	public void backTwiceWithinFiveSecondsClosesHome() throws Exception {
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		pressBack(home);
		// The first press only shows the exit hint and leaves the activity open.
		assertEquals("再按返回键退出程序!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	private static void pressBack(HomeTabPagerActivity home) {
		// Sends the down and then the up half of one press, in the order a device delivers them.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
