/*
 * Runnable that shows a long toast for a failed YouTube service check. It looks up the message
 * template by resource name at runtime and formats it with the result's name, such as
 * SERVICE_MISSING.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;

final class YoutubeErrorToast implements Runnable {
    final Activity activity;
    final YouTubeInitializationResult youTubeResult;

    YoutubeErrorToast(Activity activity, YouTubeInitializationResult youTubeResult){
        this.activity = activity;
        this.youTubeResult = youTubeResult;
    }

    @Override
    public void run() {
        String reason;

        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException.
        final int id = activity.getResources().getIdentifier("error_youtube_player", "string", activity.getPackageName());
        // The template must hold a placeholder that accepts a string, or String.format throws.
        reason = String.format(activity.getResources().getString(id), youTubeResult.toString());

        Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
    }
}
