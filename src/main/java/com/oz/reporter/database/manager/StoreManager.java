package com.oz.reporter.database.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.oz.reporter.core.ReporterApp;

/**
 * The reporter's own state: whether the common params must be rebuilt, and when the less-list
 * was last served (kept in the provider's "reporter_preference" file).
 */
public class StoreManager {

    private static volatile boolean reinitRequired;

    public static boolean isReinitRequired() {
        return reinitRequired;
    }

    public static void setReinitRequired(boolean required) {
        reinitRequired = required;
    }

    /**
     * Used as the project name when the reporter was started without one.
     */
    public static String getDefaultProjectName() {
        return ReporterApp.getInstance().getContext().getPackageName();
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static long getLastQueryTime() {
        return preferences().getLong("last_query_time", 0L);
    }

    public static void setLastQueryTime(long time) {
        preferences().edit().putLong("last_query_time", time).apply();
    }

    private static SharedPreferences preferences() {
        return ReporterApp.getInstance().getContext().getSharedPreferences("reporter_preference", Context.MODE_PRIVATE);
    }
}
