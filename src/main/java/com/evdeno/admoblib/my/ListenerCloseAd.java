/*
 * Default close callback that passes false to LockScreenAd.setProcess; subclasses can extend it.
 */
package com.evdeno.admoblib.my;

public class ListenerCloseAd {
  public void closeAd() {
    LockScreenAd.setProcess(false);
  }
}
