/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. initialize hands the listener a
 * player on the main looper; loadVideo plays the video through the state listener's calls
 * (loading, loaded, started, ended), one looper turn each. No video is fetched or drawn.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Draws no controls, so the control and style settings change nothing. */
    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void loadVideo(String videoId) {
            handler.post(new Step(videoId, 0));
        }

        /** One state change of playback; each posts the next. */
        private final class Step implements Runnable {
            private final String videoId;
            private final int state;

            Step(String videoId, int state) {
                this.videoId = videoId;
                this.state = state;
            }

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (state) {
                    case 0:
                        listener.onLoading();
                        break;
                    case 1:
                        listener.onLoaded(videoId);
                        break;
                    case 2:
                        listener.onVideoStarted();
                        break;
                    default:
                        listener.onVideoEnded();
                        return;
                }
                handler.post(new Step(videoId, state + 1));
            }
        }
    }
}
