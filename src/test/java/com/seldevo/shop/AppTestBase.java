package com.seldevo.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seldevo.shop.db.DBController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.tool.PrefsAccessor;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.tool.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs each test against the stub shop server, from a logged-out app with a fresh database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final List<Activity> started = new ArrayList<>();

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
		waitUntil(() -> !appWorkRunning());
		// A screen's countdown timer would tick on into the next test: the process ends here.
		for (Activity activity : started)
			for (Field field : activity.getClass().getDeclaredFields())
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					if (field.get(activity) != null) ((Timer) field.get(activity)).cancel();
				}
		started.clear();
	}

	private static boolean appWorkRunning() {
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

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(activity);
		return activity;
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
