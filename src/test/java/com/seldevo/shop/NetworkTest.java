/*
 * Checks that requests made through UserService, BaseService and a bare Request deliver their
 * results (a parsed user, a string, a downloaded file path or an AppException) to callbacks
 * running on the main looper. Every callback funnels into record, which appends to the shared
 * results list and sets offMain if it ran on any other looper. Each test starts a request against
 * StubServer, waits on the size or content of results, then asserts the values and that offMain
 * stayed false.
 */
package com.seldevo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.lib.BaseService;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.FileCallBack;
import com.cynetro.net.callback.StringCallBack;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.user.entity.DTOUser;
import com.seldevo.shop.user.service.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import stubserver.StubServer;

/** Requests go through RequestTask and reach their callbacks on the main thread. */
public class NetworkTest extends AppTestBase {

	/** What a callback got, and whether it ran on the main thread. */
	private final List<Object> results = new ArrayList<>();
	/**
	 * Once set it stays true, so a single off-main callback anywhere in a test fails that test's
	 * final check.
	 */
	private boolean offMain;

	private void record(Object result) {
		// Compares loopers, not thread identity: any thread whose looper is not the main one
		// counts as off main.
		if (Looper.myLooper() != Looper.getMainLooper()) offMain = true;
		results.add(result);
	}

	private StringCallBack stringCallBack() {
		// Both outcomes are recorded, so a failure also ends the wait and shows up as an
		// AppException in results instead of a timeout.
		return new StringCallBack() {
			@Override
			public void onSucess(String result) {
				record(result);
			}

			@Override
			public void onFailure(AppException e) {
				record(e);
			}
		};
	}

	@Test
	public void jsonLoginReachesItsCallbackOnMainThread() throws Exception {
		UserService userService = new UserService(RuntimeEnvironment.getApplication());
		userService.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object data) {
				// The observer receives a ResponseEntity; only its response object, the parsed
				// user, is recorded.
				record(((ResponseEntity) data).getResonpseObj());
			}
		});
		userService.login("13800138000", "shop123");
		waitUntil(() -> !results.isEmpty());

		DTOUser user = (DTOUser) results.get(0);
		assertEquals("13800138000", user.getPhone());
		// Login must also store this same object as the application's login user, not an equal
		// copy.
		assertSame(user, MyApplication.getLoginUser());
		assertTrue(user.getToken() != null && !offMain);
	}

	@Test
	public void stringCodeRequestReachesItsCallbackOnMainThread() throws Exception {
		new UserService(RuntimeEnvironment.getApplication()).getIDCode("13700137000", stringCallBack());
		waitUntil(() -> !results.isEmpty());

		// The received text doubles as the assertion message, so a mismatch shows what actually
		// arrived.
		assertTrue((String) results.get(0), ((String) results.get(0)).contains("验证码已发送"));
		// The stub server keeps the code it issued per phone number, which proves the request
		// reached it.
		assertTrue(StubServer.lastCode("13700137000") != null && !offMain);
	}

	@Test
	public void fileDownloadReportsProgressAndSavesTheFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
		Request request = new Request(ServerUrl.APK_DOWN_URL);
		request.setCallBack(new FileCallBack(file.getPath()) {
			@Override
			public void onProgressUpdate(int process, int length) {
				record(process + "/" + length);
			}

			@Override
			public void onSucess(String path) {
				record(path);
			}

			@Override
			public void onFailure(AppException e) {
				record(e);
			}
		});
		request.execute();
		// Waits for the path rather than a count, since progress entries are recorded before
		// success.
		waitUntil(() -> results.contains(file.getPath()));

		// Order matters: one progress report of 25 of 25, the length of the 25-character content
		// checked next, must come before the saved path, with no failure between.
		assertEquals(Arrays.asList("25/25", file.getPath()), results);
		assertEquals("stand-in update package 1", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void failingRequestsReachOnFailureOnMainThread() throws Exception {
		BaseService service = new BaseService();
		// An action the stub server does not know is expected to surface as UrlException.
		service.reuqestNet(ServerUrl.USER + "/noSuchAction.action", stringCallBack());
		waitUntil(() -> results.size() == 1);
		// Port 1 on loopback has no listener here, so the connection fails and surfaces as
		// IOException; the waits run one after the other so result indexes match request order.
		service.reuqestNet("http://127.0.0.1:1/", stringCallBack());
		waitUntil(() -> results.size() == 2);

		assertEquals(AppException.ExceptionStatu.UrlException, ((AppException) results.get(0)).getStatu());
		assertEquals(AppException.ExceptionStatu.IOException, ((AppException) results.get(1)).getStatu());
		assertTrue(!offMain);
	}
}
