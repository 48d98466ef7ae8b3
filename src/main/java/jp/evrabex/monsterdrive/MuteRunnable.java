package jp.evrabex.monsterdrive;

import android.media.AudioManager;

/**
 * Mutes playback for the iframe activity. It is undone by StopLoadingRunnable.
 */
final class MuteRunnable implements Runnable {
    final IFrameYoutubeActivity activity;

    MuteRunnable(IFrameYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((AudioManager) activity.getSystemService("audio")).setStreamMute(3, true);
    }
}
