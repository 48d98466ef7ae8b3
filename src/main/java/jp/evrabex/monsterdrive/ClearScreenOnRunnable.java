package jp.evrabex.monsterdrive;

/**
 * Lets the display sleep again, undoing KeepScreenOnRunnable.
 */
final class ClearScreenOnRunnable implements Runnable {
    final MainActivity activity;

    ClearScreenOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 128 is FLAG_KEEP_SCREEN_ON.
        activity.getWindow().clearFlags(128);
    }
}
