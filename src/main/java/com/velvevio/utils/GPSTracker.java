/*
 * The position is read once, in the constructor, and the field is never set again. A newer fix
 * therefore needs a new GPSTracker. GPS is asked first, and the network provider is asked only
 * when GPS is disabled or has no last fix.
 */
package com.velvevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from the GPS or the network provider.
 */
public class GPSTracker {

	private final Context mContext;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			// The null check keeps the network provider from replacing a GPS fix that was already
			// found. A disabled provider is skipped.
			if (location == null && locationManager.isProviderEnabled(provider)) {
				// getLastKnownLocation may return null, which leaves the next provider in the
				// array to try.
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// With no fix this returns 0, which is a real coordinate, so callers check canGetLocation
		// first, as MainActivity does.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Tells the user that no position is known and offers the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location settings")
				.setMessage("Your location is not known. Do you want to turn on location in the settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This starts the settings screen from mContext, which must therefore be
						// able to start activities; MainActivity passes itself.
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
