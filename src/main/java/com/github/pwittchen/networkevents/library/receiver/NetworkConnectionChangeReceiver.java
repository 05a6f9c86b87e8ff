/*
 * Turns connectivity broadcasts into bus events. onReceive reads the current status through
 * NetworkHelper and hands it to onPostReceive. That method posts only when the base class reports
 * a change from the last status. The injected task runs once the new status is WIFI_CONNECTED.
 */
package com.github.pwittchen.networkevents.library.receiver;

import android.content.Context;
import android.content.Intent;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkHelper;
import com.github.pwittchen.networkevents.library.Task;
import com.squareup.otto.Bus;

public final class NetworkConnectionChangeReceiver extends BaseBroadcastReceiver {
  private Task taskExecutedAfterConnectingToWiFi;

  public NetworkConnectionChangeReceiver(final Bus bus, final Task taskExecutedAfterConnectingToWiFi) {
    super(bus);
    this.taskExecutedAfterConnectingToWiFi = taskExecutedAfterConnectingToWiFi;
  }

  @Override public void onReceive(final Context context, final Intent intent) {
    final ConnectivityStatus connectivityStatus = NetworkHelper.getConnectivityStatus(context);
    onPostReceive(connectivityStatus);
  }

  /**
   * Takes the status directly, so it can be driven without a Context or Intent.
   */
  public void onPostReceive(final ConnectivityStatus connectivityStatus) {
    if (!statusNotChanged(connectivityStatus)) {
      postConnectivityChanged(connectivityStatus, new Runnable() {
        @Override public void run() {
          // Checked inside the callback given to postConnectivityChanged, so the task runs only
          // after a real status change whose new value is Wi-Fi.
          if (connectivityStatus == ConnectivityStatus.WIFI_CONNECTED) {
            taskExecutedAfterConnectingToWiFi.execute();
          }
        }
      });
    }
  }
}
