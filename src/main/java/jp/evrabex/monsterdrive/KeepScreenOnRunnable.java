/*
 * When run, sets the keep-screen-on flag on the MainActivity window, so the display stays awake
 * while that window shows.
 */
package jp.evrabex.monsterdrive;

import android.view.WindowManager;

final class KeepScreenOnRunnable implements Runnable {
    final MainActivity activity;

    KeepScreenOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // It is cleared by ClearScreenOnRunnable.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
