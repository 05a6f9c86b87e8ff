/*
 * Stand-in for the networkevents library, which no registry serves: a receiver that posts each
 * new connectivity status on an Otto bus.
 */
package com.github.pwittchen.networkevents.library.receiver;

import android.content.BroadcastReceiver;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.squareup.otto.Bus;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
  private final Bus bus;
  private ConnectivityStatus lastStatus;

  public BaseBroadcastReceiver(final Bus bus) {
    this.bus = bus;
  }

  /** Whether the status equals the last one posted. */
  protected boolean statusNotChanged(final ConnectivityStatus status) {
    return status == lastStatus;
  }

  /** Keeps the status, posts it on the bus, then runs onPosted. */
  protected void postConnectivityChanged(final ConnectivityStatus status, final Runnable onPosted) {
    lastStatus = status;
    bus.post(status);
    onPosted.run();
  }
}
