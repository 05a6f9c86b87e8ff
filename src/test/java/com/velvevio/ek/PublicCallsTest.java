/*
 * Calls public helpers directly, without the cab service. It checks the service and drawer list
 * adapters, drawable lookup by name, the bundled cab JSON and how constructing a Request treats
 * entries already in Volley's cache.
 */
package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevio.adapter.CabListAdpater;
import com.velvevio.adapter.DrawerAdapter;
import com.velvevio.adapter.ServiceAdapter;
import com.velvevio.utils.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void serviceAdapterShowsOneRowPerServiceAndDrawerAdapterItsOneRow() {
		ServiceAdapter services = new ServiceAdapter(app, new String[] { "uber", "ola" });
		assertEquals(2, services.getCount());
		// Row 1 shows the second name given, so rows follow the array order.
		assertEquals("ola", ((TextView) services.getView(1, null, null).findViewById(R.id.name)).getText().toString());

		DrawerAdapter drawer = new DrawerAdapter(app);
		assertEquals(1, drawer.getCount());
		assertNotNull(drawer.getView(0, null, null));
	}

	@Test
	public void getDrawableFindsTheAppsDrawableByName() {
		assertEquals(R.drawable.car_on, CabListAdpater.getDrawable(app, "car_on"));
		// An unknown name gives 0, the id Android uses for no resource, rather than an exception.
		assertEquals(0, CabListAdpater.getDrawable(app, "no_such_drawable"));
	}

	@Test
	public void loadJSONFromAssetReadsTheBundledCabs() throws Exception {
		// get alone returns the activity without running its lifecycle.
		Activity_TexiList list = Robolectric.buildActivity(Activity_TexiList.class).get();

		JSONArray cabs = new JSONObject(list.loadJSONFromAsset()).getJSONObject("data").getJSONArray("cabs");

		// The asset has the same data.cabs shape as the answers in the other tests, with four
		// entries.
		assertEquals(4, cabs.length());
		assertEquals("ola", cabs.getJSONObject(0).getString("service"));
	}

	@Test
	public void aRequestExpiresItsUrlsExpiredCacheEntryOnly() {
		Cache cache = ApplicationEk.getInstance().getRequestQueue().getCache();
		cache.initialize(); // as the queue's cache thread does when it starts
		long now = System.currentTimeMillis();
		Cache.Entry expired = new Cache.Entry();
		expired.data = new byte[0];
		// A ttl and softTtl one second in the past make this entry expired; the other entry stays
		// fresh for a minute.
		expired.ttl = expired.softTtl = now - 1000;
		cache.put("http://cabs/old", expired);
		Cache.Entry fresh = new Cache.Entry();
		fresh.data = new byte[0];
		fresh.ttl = fresh.softTtl = now + 60000;
		cache.put("http://cabs/new", fresh);
		Response.Listener<String> listener = response -> { };
		Response.ErrorListener errors = (VolleyError error) -> { };

		// Both constructors are used, with and without a context. Only the construction is checked
		// here, and neither request is queued.
		new Request("http://cabs/old", listener, errors);
		new Request("http://cabs/new", listener, errors, app);

		// The expired entry's ttl drops to 0 while the fresh entry keeps now + 60000, so a Request
		// changes only an already expired entry for its own URL.
		assertEquals(0, cache.get("http://cabs/old").ttl);
		assertEquals(now + 60000, cache.get("http://cabs/new").ttl);
	}
}
