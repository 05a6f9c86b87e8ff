/*
 * Works the cab list's side drawer. switchOff opens the drawer, finds a service's group and taps
 * the toggle of one type; closeDrawer shuts it and draws frames so the close runs to its end. The
 * tests expect the following: a switched-off type is saved in the oneEk preferences and leaves the
 * list after the close; the refetch sets a new drawer adapter and does not change the shown one; a
 * close without a fix shows the settings alert and no progress dialog; each group keeps its own
 * icon; only one group stays open.
 */
package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvevio.adapter.CabListAdpater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Searches the groups by name, and fails the test instead of returning an index when the
	 * service is absent.
	 */
	private static int group(Activity_TexiList list, String name) {
		for (int g = 0; g < list.mCustomAdpater.getGroupCount(); g++) {
			if (list.mCustomAdpater.getGroup(g).equals(name)) {
				return g;
			}
		}
		throw new AssertionError(name + " is not in the drawer");
	}

	/** Opens the drawer and switches this service's type off, as the user does with its toggle. */
	private static void switchOff(Activity_TexiList list, String service, String type) {
		list.findViewById(R.id.navbutton).performClick();
		// Draws half a second of frames so the opening animation ends before the drawer's views
		// are used.
		Host.frames(list, 500);
		int group = group(list, service);
		ExpandableListView services = (ExpandableListView) list.findViewById(R.id.left_drawer);
		for (int c = 0; c < list.mCustomAdpater.getChildrenCount(group); c++) {
			// Each child view is built fresh with no convertView, so the tapped toggle is on a
			// view the adapter has just bound.
			View child = list.mCustomAdpater.getChildView(group, c, false, null, services);
			TextView name = (TextView) child.findViewById(R.id.servicename);
			if (name.getText().toString().equals(type)) {
				((ToggleButton) child.findViewById(R.id.check)).performClick();
				// Right after the tap, the type's name must take the text colour #50E5E4E2.
				assertEquals(Color.parseColor("#50E5E4E2"), name.getCurrentTextColor());
			}
		}
	}

	private static void closeDrawer(Activity_TexiList list) {
		((DrawerLayout) list.findViewById(R.id.drawer_layout)).closeDrawers();
		Host.frames(list, 500);
	}

	@Test
	public void switchingATypeOffTakesItOutOfTheListWhenTheDrawerCloses() throws Exception {
		final Activity_TexiList list = Host.openCabList(12.9716, 77.5946);
		switchOff(list, "ola", "mini");
		// The choice is stored in oneEk under the service and type joined by '_', read with a
		// default of true, so false means switched off.
		assertFalse(list.getSharedPreferences("oneEk", Context.MODE_PRIVATE).getBoolean("ola_mini", true));

		// The list is expected to change only once the drawer closes; it then drops from eight
		// rows to seven.
		closeDrawer(list);

		Host.waitFor(() -> list.mAdapter.getCount() == 7);
		// No remaining row may show the switched-off type in its txtPrice view.
		for (int i = 0; i < 7; i++) {
			View row = list.mAdapter.getView(i, null, null);
			assertFalse(((TextView) row.findViewById(R.id.txtPrice)).getText().toString().equals("mini"));
		}
	}

	@Test
	public void theRefetchLeavesTheShownDrawerAloneAndListsOnlyTheServicesNowNear() throws Exception {
		final Activity_TexiList list = Host.openCabList(12.9716, 77.5946);
		switchOff(list, "ola", "mini");
		// Keeps the adapter shown before the refetch so that its children can be compared
		// afterwards.
		CabListAdpater shown = list.mCustomAdpater;
		int ola = group(list, "ola");
		int olaTypes = shown.getChildrenCount(ola);
		// At the second position the refetch returns two cabs of a single service.
		Host.placeDevice(51.5072, -0.1276);

		closeDrawer(list);

		Host.waitFor(() -> list.mAdapter.getCount() == 2);
		// The old adapter's child count is unchanged, so the refetch must set a new adapter rather
		// than rewrite this one. The new adapter lists one service with two types.
		assertEquals(olaTypes, shown.getChildrenCount(ola));
		assertEquals(1, list.mCustomAdpater.getGroupCount());
		assertEquals(2, list.mCustomAdpater.getChildrenCount(0));
	}

	@Test
	public void closingTheDrawerWithoutAPositionLeavesTheScreenFree() throws Exception {
		Activity_TexiList list = Host.openCabList(12.9716, 77.5946);
		switchOff(list, "ola", "mini");
		// Turns GPS off after the fix was given, so no GPS position is available when the drawer
		// closes.
		shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		closeDrawer(list);

		// Without a position the progress dialog must not be left showing, and the location
		// settings alert appears instead.
		assertFalse(list.pd.isShowing());
		assertEquals("Location settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void eachGroupShowsItsOwnServicesIconAndOpensAlone() throws Exception {
		Host.placeDevice(12.9716, 77.5946);
		// The images a and z differ, so a group cannot show another's icon. Two groups share z,
		// which checks that a repeated URL is kept for each group.
		String answer = "{\"data\":{\"cabs\":["
				+ "{\"service\":\"uber\",\"service_type\":\"uberX\",\"eta\":2,\"image\":\"http://icons/a.png\"},"
				+ "{\"service\":\"ola\",\"service_type\":\"mini\",\"eta\":3,\"image\":\"http://icons/z.png\"},"
				+ "{\"service\":\"meru\",\"service_type\":\"sedan\",\"eta\":4,\"image\":\"http://icons/z.png\"}]}}";
		// Starts the cab list directly with this JSON in the extra, without MainActivity or the
		// cab service.
		Activity_TexiList list = Host.show(new Intent(RuntimeEnvironment.getApplication(), Activity_TexiList.class)
				.putExtra("EXTRA_SESSION_ID", answer));

		assertEquals(3, list.mCustomAdpater.getGroupCount());
		assertEquals("http://icons/a.png", list.mCustomAdpater.getimg(group(list, "uber")));
		assertEquals("http://icons/z.png", list.mCustomAdpater.getimg(group(list, "ola")));
		assertEquals("http://icons/z.png", list.mCustomAdpater.getimg(group(list, "meru")));

		ExpandableListView services = (ExpandableListView) list.findViewById(R.id.left_drawer);
		services.expandGroup(0);
		services.expandGroup(1);
		// Expanding group 1 collapses group 0, so only one group is open at a time.
		assertFalse(services.isGroupExpanded(0));
		assertTrue(services.isGroupExpanded(1));
	}

	@Test
	public void analyticsReportsTheScreenAndTheOpenedDrawer() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		// The first hit is the screen view sent when the list opens.
		assertTrue(Host.hits().get(0).contains("cd=TexiList Screen, "));

		list.findViewById(R.id.navbutton).performClick();
		Host.frames(list, 500);

		assertTrue(((DrawerLayout) list.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertTrue(Host.hits().toString().contains("ea=DrawerOpened, ec=Click, el=DrawerOpened"));
		// Runs pause, stop and destroy on the controller that Host.show kept, so the list's
		// teardown also runs in this test.
		Host.screen.pause().stop().destroy();
	}
}
