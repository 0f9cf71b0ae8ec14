/*
 * Single-method callback passed to IControler.registerServiceBindSuccessCallBack for binding
 * success.
 */
package com.ximalaya.speechcontrol;

public interface IServiceBindSuccessCallBack {
  void success();
}
