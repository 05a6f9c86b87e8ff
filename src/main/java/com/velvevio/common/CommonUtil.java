package com.velvevio.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Values and helpers shared by the screens.
 */
public class CommonUtil {

	/** The cab service; its port is the "cabservice.port" setting. */
	public static String URL_UBER = "http://localhost:"
			+ System.getProperty("cabservice.port", "8089") + "/cabs";

	public static String rupees = "\u20B9";
	public static String pound = "\u00A3";

	// Last position the cabs were asked for.
	public static double longi;
	public static double lat;

	// True while the alarm list shows each reminder's delete button.
	public static boolean delete = false;
	// Set when a service type is switched on or off in the drawer.
	public static boolean mBooleanDrawerCall = false;

	public static ProgressDialog ShowProgressbar(ProgressDialog pd, Context context) {
		pd = new ProgressDialog(context);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();
		return pd;
	}

	/**
	 * GETs the URL and returns the body, or null when the request fails. Not for the UI thread.
	 */
	public static String sendRequest(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Typeface getTypeface(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), "font/" + name);
	}
}
