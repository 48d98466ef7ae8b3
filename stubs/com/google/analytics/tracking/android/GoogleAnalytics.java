/*
 * Stand-in for Google Analytics v3's GoogleAnalytics (the analytics SDK is not rebuilt): hands out
 * the app's default tracker.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Tracker defaultTracker = new Tracker();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
