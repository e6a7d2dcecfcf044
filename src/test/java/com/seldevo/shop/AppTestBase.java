package com.seldevo.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import com.seldevo.shop.db.DBController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.tool.PrefsAccessor;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.ToastUtil;
import com.seldevo.shop2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs each test against the stub shop server, from a logged-out app with a fresh database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final List<Activity> started = new ArrayList<>();
	private static final ProxySelector DIRECT = ProxySelector.getDefault();
	private static HttpServer gateway;

	@Before
	public void resetApp() throws Exception {
		StubServer.start();
		// Static state outlives one test in Robolectric's class loader: a new process has none.
		MyApplication.user = null;
		MyApplication.address = null;
		clear(DBController.class, "db");
		clear(RefreshManager.class, "refreshManager");
		clear(ProgressDialogUtils.class, "mProgressDialog");
		clear(PrefsAccessor.class, "instance");
		clear(ToastUtil.class, "toast");
	}

	/** Lets replies still on their way arrive within this test: none may land in the next one. */
	@After
	public void finishWork() throws Exception {
		settle();
		gatewayGone();
		// A screen's countdown timer would tick on into the next test: the process ends here.
		for (Activity activity : started)
			for (Field field : activity.getClass().getDeclaredFields())
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					if (field.get(activity) != null) ((Timer) field.get(activity)).cancel();
				}
		started.clear();
	}

	/**
	 * From now on a gateway between the app and the shop server answers each request of the app's
	 * own network layer with this status and body, as a failing proxy or a login page would.
	 */
	public static void gatewayAnswers(int code, String body) throws IOException {
		gatewayGone();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			exchange.sendResponseHeaders(code, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		gateway.start();
		Proxy proxy = new Proxy(Proxy.Type.HTTP, gateway.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Requests reach the shop server directly again. */
	public static void gatewayGone() {
		ProxySelector.setDefault(DIRECT);
		if (gateway != null) gateway.stop(0);
		gateway = null;
	}

	/** Runs the main looper until no reply is still on its way. */
	public static void settle() throws Exception {
		waitUntil(() -> !appWorkRunning());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean appWorkRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().matches("(com\\.android\\.net|com\\.loopj|com\\.nostra13|com\\.seldevo)\\..*")) return true;
		}
		return false;
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds: replies arrive on worker threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Starts the screen and lets the loads it begins land, as a user would wait for them. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(activity);
		settle();
		return activity;
	}

	/** Logs in through the app's login screen, which closes on success. */
	public static void login(String phone, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("title", "登录"));
		((EditText) login.findViewById(R.id.mLoginUNameEdt)).setText(phone);
		((EditText) login.findViewById(R.id.mLoginPassWordEdt)).setText(password);
		login.findViewById(R.id.mLoginBtn).performClick();
		waitUntil(login::isFinishing);
	}

	/** A finger's drag down from the list's top (or up from its end), past the pull distance. */
	public static void pull(View screen, boolean fromTop) {
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.generalPullToRefreshLsv);
		ListView list = view.getRefreshableView();
		if (!fromTop) list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f, dy = fromTop ? 200 : -200;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	public static void pull(Activity screen, boolean fromTop) {
		pull(screen.getWindow().getDecorView(), fromTop);
	}

	/** The gallery answers every pick with the image file at this path. */
	public static void galleryHolds(String path) {
		Gallery.path = path;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the activity the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}
}
