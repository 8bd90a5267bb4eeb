/*
 * ReporterTracker passes analytics calls to the static Reporter. Property errors are caught and
 * printed, and only events are gated by enabled.
 */
package com.oz.bluelightfilter.analytics;

import android.content.Context;

import com.oz.reporter.core.Reporter;

import java.util.HashMap;

class ReporterTracker implements Tracker {

    private boolean enabled = true;

    @Override
    public void init(Context context, String appKey) {
        Reporter.init(context, appKey);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        Reporter.setDebug(debugMode);
    }

    @Override
    public void recordValue(String name, Object value) {
        // A failure from Reporter.setProperty is printed and does not stop the other trackers.
        try {
            Reporter.setProperty(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordEvent(String eventName, HashMap<String, Object> params) {
        if (enabled) {
            // Events go out with params and the "type_immediately" mode string unchanged.
            Reporter.onEvent(eventName, params, "type_immediately");
        }
    }
}
