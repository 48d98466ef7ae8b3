/*
 * When run, mutes the system music stream for IFrameYoutubeActivity; StopLoadingRunnable unmutes
 * it on pause when muteAudio is set.
 */
package jp.evrabex.monsterdrive;

import android.content.Context;
import android.media.AudioManager;

final class MuteRunnable implements Runnable {
    final IFrameYoutubeActivity activity;

    MuteRunnable(IFrameYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
}
