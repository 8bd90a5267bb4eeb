/*
 * AnalyticsManager is a lazily created singleton that passes each Tracker call to a reporter
 * tracker and a Firebase tracker, in that order. recordEvent appends "_release" to event names
 * while release mode is on, which AnalyticsFacade sets during initialize.
 */
package com.oz.bluelightfilter.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

class AnalyticsManager implements Tracker {

    private boolean release = false;
    /**
     * The list order fixes the call order: the reporter tracker first, then Firebase.
     */
    private ArrayList<Tracker> trackers = new ArrayList<>();

    private AnalyticsManager() {
        ReporterTracker reporterTracker = new ReporterTracker();
        reporterTracker.setEnabled(true);

        FirebaseTracker firebaseTracker = new FirebaseTracker();
        firebaseTracker.setEnabled(true);
        trackers.add(reporterTracker);
        trackers.add(firebaseTracker);
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class InstanceHolder {
        private static AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Context context, String appKey) {
        for (Tracker tracker : trackers) {
            tracker.init(context, appKey);
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        for (Tracker tracker : trackers) {
            tracker.setDebugMode(debugMode);
        }
    }

    @Override
    public void recordValue(String name, Object value) {
        for (Tracker tracker : trackers) {
            tracker.recordValue(name, value);
        }
    }

    @Override
    public void recordEvent(String eventName, HashMap<String, Object> params) {
        // default parameters added to every event (currently none)
        HashMap<String, Object> extras = new HashMap<>();
        if (!extras.isEmpty()) {
            params.putAll(extras);
        }

        // events sent in release mode get a suffix
        if (release) {
            eventName += "_release";
        }

        for (Tracker tracker : trackers) {
            tracker.recordEvent(eventName, params);
        }
    }

    /**
     * Not part of Tracker; it only changes event names in recordEvent.
     */
    public void setReleaseMode(boolean releaseMode) {
        this.release = releaseMode;
    }
}
