/*
 * Callback called with no arguments once data loading is done.
 */
package com.evdeno.admoblib.my;

public interface ListenerFestDataDone {
  void done();
}
