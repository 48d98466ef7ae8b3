/*
 * Plays one video with the YouTube Android Player API and tells Unity when the activity stops.
 * onCreate reads the video id and two callback names from the intent and starts player
 * initialization with this activity as listener. On success the player is styled and the video
 * loaded. When the video ends the activity finishes, and onStop sends the end message; the other
 * listener methods have empty bodies.
 */
package jp.evrabex.monsterdrive;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

public class PlayerYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    /**
     * Unity target names; a missing or empty extra for either one turns the stop message off.
     */
    private String endVideoCallback;
    private String gameObjCallback;
    private String videoId;

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onAdStarted() {
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onError(YouTubePlayer.ErrorReason errorReason) {
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onLoaded(String loadedVideoId) {
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onLoading() {
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.OnInitializedListener
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onVideoStarted() {
    }

    @Override // com.google.android.youtube.player.YouTubeBaseActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("youtube_playerview", "layout", getPackageName()));
        // Read before initialize is called, so they are in place when the player calls back into
        // onInitializationSuccess.
        this.videoId = getIntent().getStringExtra("video_id");
        this.endVideoCallback = getIntent().getStringExtra("end_video_callback");
        this.gameObjCallback = getIntent().getStringExtra("game_obj_callback");
        ((YouTubePlayerView) findViewById(getResources().getIdentifier("youtube_view", "id", getPackageName()))).initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.OnInitializedListener
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        youTubePlayer.setPlayerStateChangeListener(this);
        // set replaces the player's flag bits with the given value and add ORs one more bit in, so
        // this order matters.
        youTubePlayer.setFullscreenControlFlags(1);
        youTubePlayer.addFullscreenControlFlag(4);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        youTubePlayer.setShowFullscreenButton(false);
        // A restored player keeps its own video and position, so only a fresh start loads the
        // video; loading again would restart it.
        if (!wasRestored) {
            youTubePlayer.loadVideo(this.videoId);
        }
    }

    @Override // com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener
    public void onVideoEnded() {
        // Finishing leads to onStop, which carries the end message back to Unity.
        finish();
    }

    @Override // android.app.Activity
    protected void onStop() {
        // Also runs when the user leaves early, so the message marks the activity stopping, not
        // only a finished video.
        if (!(this.gameObjCallback == null || this.gameObjCallback.equals("") || this.endVideoCallback == null || this.endVideoCallback.equals(""))) {
            Logger.log("On Video ended: " + this.gameObjCallback + " " + this.endVideoCallback);
            UnityMessenger.sendMessage(this.gameObjCallback, this.endVideoCallback, "");
        }
        super.onStop();
    }
}
