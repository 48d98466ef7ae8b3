/*
 * Stand-in for Google Analytics v3's Tracker (the analytics SDK and its servers are not rebuilt):
 * keeps each hit sent.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> params) {
        synchronized (hits) {
            hits.add(params);
        }
    }
}
