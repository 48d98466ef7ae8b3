/*
 * Stand-in for Google Analytics v3's GAServiceManager (the analytics SDK is not rebuilt): the
 * dispatcher of stored hits, which this stand-in keeps in its Tracker.
 */
package com.google.analytics.tracking.android;

public final class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return instance;
    }
}
