package com.oz.bluelightfilter.util;

import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.common.Prefs;

import java.util.Calendar;

/**
 * Today's filter-on time, kept per scene mode and in total. A run starts with recordStart while the
 * filter is on; recordHistory adds the time run since then to the current mode's total and ends
 * the run. Each day starts again from zero. hours, minutes and seconds hold the last
 * duration given to updateDuration.
 */
public class FilterUsageTimer {

    public static int hours;
    public static int minutes;
    public static int seconds;

    private static long startTime;
    private static int mode = 1000;

    /**
     * Starts a run at the given time, only while the filter is on.
     */
    public static synchronized void recordStart(long now) {
        startTime = App.isFilterOn() ? now : 0L;
    }

    /**
     * The time run so far is counted for the old mode; the run goes on under the new one.
     */
    public static synchronized void switchMode(int newMode) {
        if (startTime > 0) {
            recordModeTime(mode);
        }
        mode = newMode;
    }

    /**
     * Adds the current run to the current mode's total and ends the run.
     */
    public static synchronized void recordHistory() {
        if (startTime > 0) {
            addSeconds(mode, (System.currentTimeMillis() - startTime) / 1000);
            startTime = 0L;
        }
    }

    /**
     * Saves the running time under the given mode, goes on timing from now and shows today's total
     * in hours, minutes and seconds.
     */
    public static synchronized void recordModeTime(int sceneMode) {
        if (startTime > 0) {
            long now = System.currentTimeMillis();
            addSeconds(sceneMode, (now - startTime) / 1000);
            startTime = now;
        }
        updateDuration(getTodayTotalSeconds());
    }

    /**
     * The scene mode whose filter time is being counted.
     */
    public static synchronized int getFilterTime() {
        return mode;
    }

    /**
     * Today's saved total plus the run in progress.
     */
    public static synchronized long getTodayTotalSeconds() {
        long running = startTime > 0 ? (System.currentTimeMillis() - startTime) / 1000 : 0L;
        return savedSeconds("total") + running;
    }

    public static synchronized void updateDuration(long totalSeconds) {
        hours = (int) (totalSeconds / 3600);
        minutes = (int) (totalSeconds % 3600 / 60);
        seconds = (int) (totalSeconds % 60);
    }

    private static void addSeconds(int sceneMode, long elapsed) {
        App app = App.getInstance();
        String modeKey = dayKey(String.valueOf(sceneMode));
        Prefs.putLong(app, modeKey, Prefs.getLong(app, modeKey, 0L) + elapsed);
        Prefs.putLong(app, dayKey("total"), savedSeconds("total") + elapsed);
    }

    private static long savedSeconds(String name) {
        return Prefs.getLong(App.getInstance(), dayKey(name), 0L);
    }

    /**
     * Totals are kept under keys of the day, so each day starts from zero.
     */
    private static String dayKey(String name) {
        return "key_usage_" + today() + "_" + name;
    }

    private static int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
