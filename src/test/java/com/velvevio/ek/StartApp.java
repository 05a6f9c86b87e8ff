/*
 * Prints the cab list the app shows at a position read from the latitude and longitude properties.
 * For each cab row it prints the name, price, time and price fields, or the error message when
 * there are no rows, then each drawer group with its children's service name and price. The main
 * looper first runs two seconds of scheduled work, so delayed results are in place before any row
 * is read.
 */
package com.velvevio.ek;

import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app on Robolectric, its host, at a position and prints what the cab list shows:
 * mvn -q test -Dtest=StartApp -Dlatitude=12.9716 -Dlongitude=77.5946
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		double latitude = Double.parseDouble(System.getProperty("latitude", "12.9716"));
		double longitude = Double.parseDouble(System.getProperty("longitude", "77.5946"));
		Activity_TexiList list = Host.openCabList(latitude, longitude);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		System.out.println("Cabs near " + latitude + ", " + longitude + ":");
		for (int i = 0; i < list.mAdapter.getCount(); i++) {
			// Each row is built fresh from the adapter, with no recycled view or parent, so it
			// holds the adapter's current data.
			View row = list.mAdapter.getView(i, null, null);
			System.out.println("  " + Host.shown(row, R.id.txtName) + " | " + Host.shown(row, R.id.txtPrice) + " | "
					+ Host.shown(row, R.id.txtTime) + " | " + Host.shown(row, R.id.price));
		}
		if (list.mAdapter.getCount() == 0) {
			System.out.println("  " + Host.shown(list.getWindow().getDecorView(), R.id.erromsg));
		}
		System.out.println("Drawer:");
		ExpandableListView drawer = (ExpandableListView) list.findViewById(R.id.left_drawer);
		for (int g = 0; g < list.mCustomAdpater.getGroupCount(); g++) {
			// Group and child views are built against the drawer, giving one group's cab name and
			// then its children's service types.
			View group = list.mCustomAdpater.getGroupView(g, false, null, drawer);
			StringBuilder types = new StringBuilder();
			for (int c = 0; c < list.mCustomAdpater.getChildrenCount(g); c++) {
				View child = list.mCustomAdpater.getChildView(g, c, false, null, drawer);
				types.append(" [").append(Host.shown(child, R.id.servicename)).append(' ')
						.append(Host.shown(child, R.id.price)).append(']');
			}
			System.out.println("  " + Host.shown(group, R.id.cabname) + ":" + types);
		}
	}
}
