/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: whether the YouTube
 * service the player needs is there.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_DISABLED;

    /** Missing or disabled: the user can mend it by installing or enabling the YouTube app. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_DISABLED;
    }
}
