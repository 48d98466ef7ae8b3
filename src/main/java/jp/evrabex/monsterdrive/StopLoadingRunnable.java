/*
 * On pause, undoes MuteRunnable's mute when muteAudio is set, then stops any page load in the
 * activity's WebView.
 */
package jp.evrabex.monsterdrive;

import android.content.Context;
import android.media.AudioManager;

final class StopLoadingRunnable implements Runnable {
    final IFrameYoutubeActivity activity;

    StopLoadingRunnable(IFrameYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.muteAudio) {
            ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // webView must already be set, as IFrameSetupRunnable does during onCreate.
        activity.webView.stopLoading();
    }
}
