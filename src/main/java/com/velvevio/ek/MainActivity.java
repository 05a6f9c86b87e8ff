/*
 * Order matters here. The position check comes first, and the progress dialog appears only once a
 * request will really be queued. Each of the two callbacks then dismisses it.
 */
package com.velvevio.ek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevio.common.CommonUtil;
import com.velvevio.utils.GPSTracker;
import com.velvevio.utils.Request;

/**
 * The launcher: asks the cab service for the cabs near the device and opens the cab list with
 * its answer. Without a position it offers the location settings.
 */
public class MainActivity extends Activity {

	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GPSTracker gps = new GPSTracker(this);
		if (!gps.canGetLocation()) {
			gps.showSettingsAlert();
			// Returning here leaves this activity open behind the settings alert, with no request
			// sent and no dialog to dismiss.
			return;
		}
		pd = CommonUtil.ShowProgressbar(pd, this);
		// Longitude comes first in the query, so a fix at 51.5072, -0.1276 gives a URL ending
		// ?longitude=-0.1276&latitude=51.5072.
		String url = CommonUtil.URL_UBER + "?longitude=" + gps.getLongitude() + "&latitude="
				+ gps.getLatitude();
		Request request = new Request(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pd.dismiss();
				Intent intent = new Intent(MainActivity.this, Activity_TexiList.class);
				// The response body is passed on as it came, unparsed, under this key.
				intent.putExtra("EXTRA_SESSION_ID", response);
				startActivity(intent);
				// finish takes the launcher off the back stack, so Back from the cab list does not
				// come here again.
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				// On an error the activity stays open and makes no retry; only the dialog goes
				// away.
				Toast.makeText(MainActivity.this, "The cab service cannot be reached", Toast.LENGTH_SHORT).show();
			}
		});
		ApplicationEk.getInstance().getRequestQueue().add(request);
	}
}
