/*
 * Drives the receiver under Robolectric. Each step sets the shadow ConnectivityManager's active
 * network, broadcasts CONNECTIVITY_ACTION and drains the main looper. This class, registered on an
 * Otto bus, records each status that the receiver posts. Over four changes the test expects three
 * posts, one for each change of status, and exactly one run of the task.
 */
package com.github.pwittchen.networkevents.library.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.Task;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionChangeReceiverTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final List<ConnectivityStatus> posted = new ArrayList<>();
  private int tasksRun;

  @Subscribe public void onConnectivityChanged(ConnectivityStatus status) {
    posted.add(status);
  }

  private void connect(int type, NetworkInfo.State state) {
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // DetailedState is always CONNECTED here; only the type and the final NetworkInfo.State
    // argument vary, so the offline case rests on that last argument.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Broadcasts are delivered through the main looper, so idling it runs the receiver before
    // connect returns.
    ShadowLooper.idleMainLooper();
  }

  @Test public void postsEachChangedStatusAndRunsTheTaskOnWifi() {
    Bus bus = new Bus();
    bus.register(this);
    app.registerReceiver(new NetworkConnectionChangeReceiver(bus, new Task() {
      @Override public void execute() {
        tasksRun++;
      }
    }), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    // A second, identical wifi broadcast. The expected list holds a single WIFI_CONNECTED, so a
    // repeated status must not be posted again.
    connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
    connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);

    assertEquals(List.of(ConnectivityStatus.WIFI_CONNECTED, ConnectivityStatus.MOBILE_CONNECTED,
        ConnectivityStatus.OFFLINE), posted);
    // The counter rises only once over the four broadcasts, even though wifi is reported connected
    // twice.
    assertEquals(1, tasksRun);
  }
}
