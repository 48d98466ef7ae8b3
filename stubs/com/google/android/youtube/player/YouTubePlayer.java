/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer interface, with the listeners and
 * types its callers use.
 */
package com.google.android.youtube.player;

/**
 * ErrorReason here has no values and PlayerStyle only MINIMAL; the real enums also hold
 * NETWORK_ERROR, DEFAULT, CHROMELESS and more.
 */
public interface YouTubePlayer {
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
    }

    enum PlayerStyle {
        MINIMAL
    }
}
