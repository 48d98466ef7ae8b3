package jp.evrabex.monsterdrive;

/**
 * Keeps the display on while this window is visible.
 */
final class KeepScreenOnRunnable implements Runnable {
    final MainActivity activity;

    KeepScreenOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 128 is FLAG_KEEP_SCREEN_ON. It is cleared by ClearScreenOnRunnable.
        activity.getWindow().addFlags(128);
    }
}
