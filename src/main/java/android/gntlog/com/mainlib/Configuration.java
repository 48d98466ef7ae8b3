/*
 * Holds the timestamp of the newest logged event, which is saved between runs and used to decide
 * when a session expires.
 */
package android.gntlog.com.mainlib;

public class Configuration {

    private long lastEvent;

    public Configuration() {
        lastEvent = 0;
    }

    public long getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(long lastEvent) {
        this.lastEvent = lastEvent;
    }
}
