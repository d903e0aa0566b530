/*
 * Stand-in for the Google Analytics tracker of Google Play services, which no registry serves:
 * it only holds the id it was made with.
 */
package com.google.android.gms.analytics;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
