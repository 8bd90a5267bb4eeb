/*
 * The four calls that AnalyticsManager and each tracker implement to receive analytics.
 */
package com.oz.bluelightfilter.analytics;

import android.content.Context;

import java.util.HashMap;

interface Tracker {
    void init(Context context, String appKey);

    void setDebugMode(boolean debugMode);

    void recordValue(String name, Object value);

    void recordEvent(String eventName, HashMap<String, Object> params);
}
