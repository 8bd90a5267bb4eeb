/*
 * FirebaseTracker sends user properties and events to Firebase Analytics. init keeps the
 * FirebaseAnalytics instance and sets the user id to the device id. Events are turned into a
 * Bundle of string values before logging, and enabled gates both properties and events.
 */
package com.oz.bluelightfilter.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oz.reporter.util.DeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

class FirebaseTracker implements Tracker {

    private FirebaseAnalytics firebase;
    private boolean enabled = true;

    @Override
    public void init(Context context, String appKey) {
        firebase = FirebaseAnalytics.getInstance(context);
        FirebaseAnalytics.getInstance(context).setUserId(DeviceIdUtil.getDeviceId(context));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Does nothing: Firebase gets no debug setting from here.
     */
    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public void recordValue(String name, Object value) {
        if (enabled) {
            // Every property value is sent as its toString text.
            firebase.setUserProperty(name, value.toString());
        }
    }

    @Override
    public void recordEvent(String eventName, HashMap<String, Object> params) {
        if (enabled) {
            Bundle bundle = toBundle(params);
            // Events that arrive before init are skipped, not queued.
            if (firebase != null) {
                firebase.logEvent(eventName, bundle);
            }
        }
    }

    /**
     * Each value becomes a string and null becomes "": {"a": 5, "b": null} becomes a Bundle with
     * "a"="5" and "b"="".
     */
    private static Bundle toBundle(HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> next : params.entrySet()) {
                String key = next.getKey();
                Object value = next.getValue();
                bundle.putString(key, value == null ? "" : value.toString());
            }
        }
        return bundle;
    }
}
