/*
 * Source of watchdog events that WatchDogListeners subscribe to and leave.
 */
package ar.com.quavivo.common.alert;

public interface WatchDog {
    public void initialize();
    public void addWatchDogListener(WatchDogListener jmxAlertListener);
    public void removeWatchDogListener(WatchDogListener jmxAlertListener);
}
