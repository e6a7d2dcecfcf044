/*
 * Runs the app's start as a single Robolectric test: main hands the class to JUnitCore so that the
 * runner named in @RunWith builds the Android environment before start runs. The test takes the
 * launcher activity from the package manager's launch intent and advances the main looper. It then
 * starts each activity the app has queued until none is left, and only then renders the last one
 * to a PNG.
 */
package com.seldevo.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start on this machine: Robolectric is the Android host. Starts the stub shop server,
 * launches the manifest's launcher activity, lets the splash pass, prints the activity then
 * showing and saves a PNG of its screen. Run by: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Prints every failure's trace and exits with 0 on success or 1 otherwise, so a caller of this
	 * program reads the test's outcome from the exit status.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = AppTestBase.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// Moves the main looper's clock 2000 ms ahead, running every message posted with a delay
		// up to then, so a splash that waits that long or less has already started its next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next;
		// Each intent the shadow recorded as started is started in turn, and the loop ends when
		// the queue is empty; activity is then the last one started, or the launcher activity if
		// nothing was queued.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			activity = AppTestBase.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		System.out.println("Showing: " + activity.getClass().getName());
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's width and height from its last layout, and draw
		// renders the whole view tree into it under the native graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}
