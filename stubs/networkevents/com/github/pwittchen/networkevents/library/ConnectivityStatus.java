/*
 * Stand-in for the networkevents library, which no registry serves: the connectivity states
 * that NetworkHelper tells apart.
 */
package com.github.pwittchen.networkevents.library;

public enum ConnectivityStatus {
  WIFI_CONNECTED,
  MOBILE_CONNECTED,
  OFFLINE
}
