/*
 * Holds one process-wide record of when the last topic echo arrived, starting at the time the
 * instance was created, plus a maximum interval value. getInstance creates the instance on its
 * first call.
 */
package ar.com.quavivo.common.qm;

import java.util.Date;

public class TopicEchoTimes {
    private long lastTime = (new Date()).getTime();
    private long maxInterval;
    private static TopicEchoTimes instance;

    public static TopicEchoTimes getInstance() {
        if (instance == null) {
            instance = new TopicEchoTimes();
        }

        return instance;
    }

    private TopicEchoTimes() {
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    public void setLastTime(long l) {
        lastTime = l;
    }

    public void setMaxInterval(long l) {
        maxInterval = l;
    }
}
