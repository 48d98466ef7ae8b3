/*
 * When run, removes the keep-screen-on flag from the MainActivity window, undoing
 * KeepScreenOnRunnable so the display may time out again.
 */
package jp.evrabex.monsterdrive;

import android.view.WindowManager;

final class ClearScreenOnRunnable implements Runnable {
    final MainActivity activity;

    ClearScreenOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
