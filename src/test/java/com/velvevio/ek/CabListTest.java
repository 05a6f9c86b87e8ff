/*
 * Opens the cab list through Host at fixed positions and checks what the screen shows. The checks
 * cover the rows the adapter builds, the icon loaded off the UI thread, the background for the
 * hour, the empty message, taps that launch an installed app or a store page, pull to refresh and
 * sharing. Rows are compared as single strings, so one assertion covers a whole row.
 */
package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CabListTest {

	/**
	 * Joins the texts of txtName, txtPrice, txtTime and price with '|'. A hidden view gives an
	 * empty part, so a row ending in '|' has no price shown.
	 */
	private static String row(View row) {
		return Host.shown(row, R.id.txtName) + "|" + Host.shown(row, R.id.txtPrice) + "|"
				+ Host.shown(row, R.id.txtTime) + "|" + Host.shown(row, R.id.price);
	}

	@Test
	public void showsOneRowPerCabWithItsIconAndTheHourColours() throws Exception {
		Activity_TexiList list = Host.openCabList(12.9716, 77.5946);

		// Eight cabs come back for this position. Rows 1, 2 and 4 cover the three shapes: a price
		// but no time, a time but no price, and both.
		assertEquals(8, list.mAdapter.getCount());
		assertEquals("Uber|uberGO||\u20B9 8/km", row(list.mAdapter.getView(1, null, null)));
		assertEquals("Meru|sedan|3 mins|", row(list.mAdapter.getView(2, null, null)));
		// Row 1's view is reused as convertView for row 2, so the price that row 1 showed must be
		// hidden again when the view is rebound.
		assertEquals("Meru|sedan|3 mins|", row(list.mAdapter.getView(2, list.mAdapter.getView(1, null, null), null)));
		assertEquals("TFS|hatchback|4 mins|\u20B9 9/km", row(list.mAdapter.getView(4, null, null)));

		final ImageView icon = (ImageView) list.mAdapter.getView(0, null, null).findViewById(R.id.iv_cab);
		// The icon is decoded on the loader's executor and posted back to the main thread, so the
		// looper is run until the drawable is a bitmap 64 pixels wide.
		Host.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
		// Pixel 32, 32 is the centre of that 64-pixel image.
		assertEquals(Color.parseColor("#8BC34A"), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(32, 32));

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The expected tint follows the hour: below 5, below 12, below 18, and otherwise the last
		// value. At 14:00 the chain picks #808ca9bf.
		String colour = hour < 5 ? "#600c3a5d" : hour < 12 ? "#80e0c8ae" : hour < 18 ? "#808ca9bf" : "#805d4660";
		assertEquals(Color.parseColor(colour),
				((ColorDrawable) list.findViewById(R.id.rlBackground).getBackground()).getColor());
	}

	@Test
	public void nothingNearShowsTheEmptyListMessage() throws Exception {
		Activity_TexiList list = Host.openCabList(0, 0);
		// Runs the looper two more seconds so that late work can finish before the empty state is
		// checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertEquals(0, list.mAdapter.getCount());
		// At 0, 0 the list has no rows, and the erromsg view must be visible.
		assertEquals(View.VISIBLE, list.findViewById(R.id.erromsg).getVisibility());
	}

	@Test
	public void tapOpensTheInstalledCabApp() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		// Installs a package with a launcher activity in the shadow PackageManager, so the tap
		// finds an app to start. The filter needs both ACTION_MAIN and CATEGORY_LAUNCHER.
		PackageInfo uber = new PackageInfo();
		uber.packageName = "com.ubercab";
		shadowOf(list.getPackageManager()).installPackage(uber);
		ComponentName launcher = new ComponentName("com.ubercab", "com.ubercab.Main");
		shadowOf(list.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(list.getPackageManager()).addIntentFilterForActivity(launcher, filter);

		list.mAdapter.getView(0, null, null).performClick();

		// The tap must start exactly that launcher component.
		assertEquals(launcher, shadowOf(list).getNextStartedActivity().getComponent());
	}

	@Test
	public void tapOpensTheStorePageWhenTheAppIsMissing() throws Exception {
		Activity_TexiList list = Host.openCabList(12.9716, 77.5946);
		View ola = list.mAdapter.getView(0, null, null);
		// Binding row 1 after row 0 checks that row 0's click still refers to its own cab, not to
		// the row bound last.
		list.mAdapter.getView(1, null, null);

		ola.performClick();

		// Analytics runs in dry run, so hits are read from the log. The last hit must carry the
		// screen, the service as action, Click as category and the type as label.
		String event = Host.hits().get(Host.hits().size() - 1);
		assertTrue(event, event.contains("cd=TextList") && event.contains("ea=Ola, ec=Click, el=mini"));
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// With no app installed, the tap opens the store page for the service's package id and
		// shows a toast.
		assertEquals("https://play.google.com/store/apps/details?id=com.olacabs.customer", store.getDataString());
		assertEquals("Redirecting to playstore", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullToRefreshAsksAgainAtTheCurrentPosition() throws Exception {
		final Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		// The device moves after the first load. A refresh that reused the old position would
		// bring back the two-row answer instead of eight rows.
		Host.placeDevice(12.9716, 77.5946);

		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.List_texi);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Drags from y 10 down to 800 in sixteen 50-pixel steps, all at one timestamp, and then
		// lifts at 800.
		for (int y = 50; y <= 800; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));

		// The refresh completes asynchronously. Afterwards the first row belongs to the new
		// position and the refreshing state has ended.
		Host.waitFor(() -> list.mAdapter.getCount() == 8);
		assertEquals("Ola|mini||\u20B9 10/km", row(list.mAdapter.getView(0, null, null)));
		assertTrue(!pull.isRefreshing());
	}

	@Test
	public void shareOpensAChooserWithTheShareText() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);

		list.findViewById(R.id.share).performClick();

		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(share);
		// The chooser wraps the real share intent under EXTRA_INTENT, and its text must match
		// exactly.
		assertEquals("Ek - one app. all cabs | http://cabs.example", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
