/*
 * Listener that is notified through onServiceDeath when a service dies.
 */
package com.ximalaya.speechcontrol;

public interface IServiceDeathListener {
  void onServiceDeath();
}
