/*
 * Starts tracking for MainActivity through TrackingHelper when run, on whichever thread executes
 * this runnable.
 */
package jp.evrabex.monsterdrive;

import jp.evrabex.monsterdrive.utils.TrackingHelper;

final class MainInitRunnable implements Runnable {
    final MainActivity activity;

    MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TrackingHelper.startTracking(activity);
    }
}
