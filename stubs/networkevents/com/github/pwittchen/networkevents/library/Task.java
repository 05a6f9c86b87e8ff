/*
 * Stand-in for the networkevents library, which no registry serves: work that the caller hands
 * to the receiver, run after connecting to WiFi.
 */
package com.github.pwittchen.networkevents.library;

public interface Task {
  void execute();
}
