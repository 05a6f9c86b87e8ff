/*
 * Stand-in for the networkevents library, which no registry serves: reads the device's
 * connectivity from ConnectivityManager.
 */
package com.github.pwittchen.networkevents.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {
  private NetworkHelper() {
  }

  public static ConnectivityStatus getConnectivityStatus(final Context context) {
    final ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo info = manager.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return ConnectivityStatus.OFFLINE;
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI
        ? ConnectivityStatus.WIFI_CONNECTED : ConnectivityStatus.MOBILE_CONNECTED;
  }
}
