package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private static int group(Activity_TexiList list, String name) {
		for (int g = 0; g < list.mCustomAdpater.getGroupCount(); g++) {
			if (list.mCustomAdpater.getGroup(g).equals(name)) {
				return g;
			}
		}
		throw new AssertionError(name + " is not in the drawer");
	}

	@Test
	public void switchingATypeOffTakesItOutOfTheListWhenTheDrawerCloses() throws Exception {
		final Activity_TexiList list = Host.openCabList(12.9716, 77.5946);
		list.findViewById(R.id.navbutton).performClick();
		Host.frames(list, 500);
		int ola = group(list, "ola");
		ExpandableListView services = (ExpandableListView) list.findViewById(R.id.left_drawer);
		for (int c = 0; c < list.mCustomAdpater.getChildrenCount(ola); c++) {
			View child = list.mCustomAdpater.getChildView(ola, c, false, null, services);
			TextView name = (TextView) child.findViewById(R.id.servicename);
			if (name.getText().toString().equals("mini")) {
				((ToggleButton) child.findViewById(R.id.check)).performClick();
				assertEquals(Color.parseColor("#50E5E4E2"), name.getCurrentTextColor());
			}
		}
		assertFalse(list.getSharedPreferences("oneEk", Context.MODE_PRIVATE).getBoolean("ola_mini", true));

		((DrawerLayout) list.findViewById(R.id.drawer_layout)).closeDrawers();
		Host.frames(list, 500);

		Host.waitFor(() -> list.mAdapter.getCount() == 7);
		for (int i = 0; i < 7; i++) {
			View row = list.mAdapter.getView(i, null, null);
			assertFalse(((TextView) row.findViewById(R.id.txtPrice)).getText().toString().equals("mini"));
		}
	}

	@Test
	public void eachGroupShowsItsOwnServicesIconAndOpensAlone() throws Exception {
		Host.placeDevice(12.9716, 77.5946);
		String answer = "{\"data\":{\"cabs\":["
				+ "{\"service\":\"uber\",\"service_type\":\"uberX\",\"eta\":2,\"image\":\"http://icons/a.png\"},"
				+ "{\"service\":\"ola\",\"service_type\":\"mini\",\"eta\":3,\"image\":\"http://icons/z.png\"},"
				+ "{\"service\":\"meru\",\"service_type\":\"sedan\",\"eta\":4,\"image\":\"http://icons/z.png\"}]}}";
		Activity_TexiList list = Host.show(new Intent(RuntimeEnvironment.getApplication(), Activity_TexiList.class)
				.putExtra("EXTRA_SESSION_ID", answer));

		assertEquals(3, list.mCustomAdpater.getGroupCount());
		assertEquals("http://icons/a.png", list.mCustomAdpater.getimg(group(list, "uber")));
		assertEquals("http://icons/z.png", list.mCustomAdpater.getimg(group(list, "ola")));
		assertEquals("http://icons/z.png", list.mCustomAdpater.getimg(group(list, "meru")));

		ExpandableListView services = (ExpandableListView) list.findViewById(R.id.left_drawer);
		services.expandGroup(0);
		services.expandGroup(1);
		assertFalse(services.isGroupExpanded(0));
		assertTrue(services.isGroupExpanded(1));
	}

	@Test
	public void analyticsReportsTheScreenAndTheOpenedDrawer() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		assertTrue(Host.hits().get(0).contains("cd=TexiList Screen, "));

		list.findViewById(R.id.navbutton).performClick();
		Host.frames(list, 500);

		assertTrue(((DrawerLayout) list.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertTrue(Host.hits().toString().contains("ea=DrawerOpened, ec=Click, el=DrawerOpened"));
		Host.screen.pause().stop().destroy();
	}
}
