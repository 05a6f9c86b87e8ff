/*
 * Covers both paths of MainActivity. With a fix, the cab list opens with the cabs the service
 * returns for that position. Without one, the settings alert shows and no activity is started.
 */
package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensTheCabListWithTheCabsNearTheDevice() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);

		// At 51.5072, -0.1276 the service answers with two cabs, and row 1's txtPrice holds the
		// service type.
		assertEquals(2, list.mAdapter.getCount());
		TextView type = (TextView) list.mAdapter.getView(1, null, null).findViewById(R.id.txtPrice);
		assertEquals("UberEXEC", type.getText().toString());
	}

	@Test
	public void withoutAPositionOffersTheSettingsAndFetchesNothing() throws Exception {
		// No placeDevice call here, so GPSTracker finds no last known position.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles two seconds so that a request, had one been sent, would have time to start the cab
		// list.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
