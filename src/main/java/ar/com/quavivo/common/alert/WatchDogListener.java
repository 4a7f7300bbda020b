/*
 * Callback a WatchDog invokes with each event; AlertManager implements it.
 */
package ar.com.quavivo.common.alert;

public interface WatchDogListener {
    public void notify(WatchDogEvent watchDogEvent);
}
