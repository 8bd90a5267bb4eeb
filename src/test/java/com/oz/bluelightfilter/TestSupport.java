package com.oz.bluelightfilter;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.oz.bluelightfilter.activitys.MainActivity;
import com.oz.bluelightfilter.conf.RemoteConfigManager;
import com.oz.bluelightfilter.util.FilterUsageTimer;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.manager.ReporterPreferences;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's static state from one test to the next, while each test gets a new
 * App and new storage. reset() puts that state back to a new process's; the waits let the app's
 * background threads (analytics, ad loading) finish.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        App.getInstance().setFilterOn(false);
        MainActivity.instance = null;
        Object db = set(AppDatabase.class, "instance", null);
        if (db != null) {
            try {
                ((AppDatabase) db).close();
            } catch (RuntimeException ignored) {
                // already closed with the last test's storage
            }
        }
        set(RemoteConfigManager.class, "instance", null);
        set(FirebaseRemoteConfig.class, "instance", null);
        set(ReporterPreferences.class, "instance", null);
        set(FilterUsageTimer.class, "startTime", 0L);
        set(FilterUsageTimer.class, "mode", 1000);
    }

    /** Makes the Remote Config stand-in answer value for key, as a fetched config would. */
    @SuppressWarnings("unchecked")
    public static void remoteValue(String key, String value) throws Exception {
        RemoteConfigManager.getInstance();
        Field field = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        field.setAccessible(true);
        ((java.util.Map<String, String>) field.get(FirebaseRemoteConfig.getInstance())).put(key, value);
    }

    static Object set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The AppsFlyer stand-in's log line of the event ("name {params}"), waiting for it. */
    public static String event(final String name) throws Exception {
        final String[] found = new String[1];
        until(() -> (found[0] = logged(name)) != null);
        return found[0];
    }

    /** The event's log line if it was sent by now, else null. */
    public static String logged(String name) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith(name + " ")) return item.msg;
        }
        return null;
    }

    /** Gives the analytics threads time to run, then tells whether the event was sent. */
    public static boolean sentAfterWait(String name) throws Exception {
        Thread.sleep(300);
        return logged(name) != null;
    }
}
