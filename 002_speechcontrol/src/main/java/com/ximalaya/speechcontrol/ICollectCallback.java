/*
 * Callback pair that reports whether a collect operation succeeded or failed.
 */
package com.ximalaya.speechcontrol;

public interface ICollectCallback {
  void success();
  void defail();
}
