package com.velvevio.ek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the start: the cab service stand-in, the device's position,
 * and the main looper run while the app works in the background.
 */
final class Host {

	static final int PORT = Integer.parseInt(System.getProperty("cabservice.port", "8089"));

	/** The last cab list that show started. */
	static ActivityController<Activity_TexiList> screen;

	private Host() {
	}

	/** Starts the cab service stand-in as its README command does, unless it is running. */
	static synchronized void startCabService() throws Exception {
		if (listening()) {
			return;
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dcabservice.port=" + PORT, "stubs/cabservice/CabService.java").redirectErrorStream(true)
				.redirectOutput(new File("target/cabservice.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (!listening()) {
			if (!server.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("the cab service stand-in did not start");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket("localhost", PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Gives the device a GPS fix at this position. */
	static void placeDevice(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Grants what the manifest asks for, as a device does at install for this target SDK. Analytics
	 * runs dry: its hits are logged, not sent.
	 */
	static void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		GoogleAnalytics.getInstance(app).setDryRun(true);
	}

	/** The analytics hits that the app has sent since the test began. */
	static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
			if (item.msg.startsWith("Dry run enabled. Would have sent hit: ")) {
				hits.add(item.msg);
			}
		}
		return hits;
	}

	/** Starts MainActivity as a device does at this position and returns the loaded cab list. */
	static Activity_TexiList openCabList(double latitude, double longitude) throws Exception {
		startCabService();
		install();
		placeDevice(latitude, longitude);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return show(shadowOf(main).getNextStartedActivity());
	}

	/** Starts the cab list as MainActivity does with this intent, and waits for its first load. */
	static Activity_TexiList show(Intent intent) throws Exception {
		install();
		screen = Robolectric.buildActivity(Activity_TexiList.class, intent).setup();
		final Activity_TexiList list = screen.get();
		waitFor(() -> list.mAdapter != null);
		return list;
	}

	/** A view's text as the screen shows it; empty when the view is not shown. */
	static String shown(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** Draws the activity's frames for this long, as a device does while something moves. */
	static void frames(Activity activity, int millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int time = 0; time < millis; time += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
