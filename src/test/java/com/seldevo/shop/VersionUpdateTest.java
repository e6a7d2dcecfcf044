/*
 * Tests the update check that runs when the home activity starts, and the download service it
 * leads to, using AppTestBase's start, settle and waitUntil with Robolectric shadows. One test
 * keeps the installed package as it is and expects no dialog. Another lowers the installed
 * versionCode so that the dialog appears. It accepts the dialog and then runs the recorded service
 * by hand. The third test points the service at a failing URL.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.seldevo.shop.home.HomeTabPagerActivity;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.service.ApkUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The version check on home start and the update download it offers. */
public class VersionUpdateTest extends AppTestBase {

	@Test
	public void upToDateAppShowsNoUpdateDialog() throws Exception {
		// The installed package info is left untouched here, so after settling, no alert dialog
		// may exist; lowering versionCode to 0 in the next test is what brings one up.
		start(HomeTabPagerActivity.class, new Intent());
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionDownloadsUpdateButUnsignedApkIsNotHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// An older build is installed: the server's version 1 is newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		HomeTabPagerActivity home = start(HomeTabPagerActivity.class, new Intent());
		// The dialog only shows once the check's answer has come back, so the test polls for it
		// instead of asserting right after start.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新!", shadowOf(dialog).getTitle());
		assertEquals("修复已知问题，提升稳定性。", shadowOf(dialog).getMessage());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("后台下载中.", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ApkUpdateService.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records startService, so the test builds the service from the recorded
		// intent and calls onCreate and onStartCommand (flags 0, startId 1) itself.
		ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, intent).create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Id 102 is the notification the service posts; read right after startCommand, it still
		// carries the waiting title.
		Notification waiting = notifications.getNotification(102);
		assertEquals("等待下载", String.valueOf(waiting.extras.getCharSequence(Notification.EXTRA_TITLE)));
		// At 100 % the progress notification is taken down.
		waitUntil(() -> notifications.getNotification(102) == null);
		File apk = new File(Environment.getExternalStorageDirectory(), "MiaoGuo.apk");
		assertEquals("stand-in update package 1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		// Settling lets the steps after the download run; no activity may be started from home,
		// and the service must have stopped itself.
		settle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void failedUpdateDownloadSaysSoAndEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The URL names an action the stub server does not serve, and the extra keys are spelled
		// exactly as the service reads them.
		Intent intent = new Intent(app, ApkUpdateService.class).putExtra("key_download_url", ServerUrl.USER + "/noSuchAction.action")
				.putExtra("key_dowm_to_locationpath", Environment.getExternalStorageDirectory().getPath());
		ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, intent).create().startCommand(0, 1).get();
		// Once the service has stopped itself, the failure toast must be the latest one and no
		// notification 102 may remain.
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102));
	}
}
