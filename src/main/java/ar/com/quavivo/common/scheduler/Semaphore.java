/*
 * Counting semaphore on this object's monitor: p waits while the count is zero, then takes one; v
 * returns one and wakes a waiter.
 */
package ar.com.quavivo.common.scheduler;

public class Semaphore {

    protected int value;

    public Semaphore(int _initValue) {
        value = _initValue;
    }

    public synchronized void p() {
        while (value == 0) {
            try {
                wait();
            } catch (InterruptedException _e) {
            }
        }
        value--;
    }

    public synchronized void v() {
        value++;
        notify();
    }
}
