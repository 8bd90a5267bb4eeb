/*
 * A static front end for analytics. initialize sets up AnalyticsManager and stores device user
 * properties. The logEvent variants pass only while enabled is true and the event name is
 * non-empty. Each event is sent on its own new thread, both to AnalyticsManager, which passes it
 * on to its trackers, and to AppsFlyer. logFirstStart and logFirstAdvStart each send their event
 * only once, using a stored preference flag.
 */
package com.oz.bluelightfilter.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.oz.bluelightfilter.App;
import com.oz.bluelightfilter.common.Prefs;
import com.oz.reporter.util.DeviceInfo;

import java.util.HashMap;

public class AnalyticsFacade {

    /**
     * Gates the four logEvent methods and, through logEventWithParams, the two first-start events;
     * setUserProperty ignores it.
     */
    public static boolean enabled = true;

    /**
     * The trackers are initialised before the release and debug modes are applied, and device
     * properties are recorded last.
     */
    public static void initialize(Context context, String appKey, boolean releaseMode, boolean debugMode) {
        AnalyticsManager.getInstance().init(context, appKey);
        AnalyticsManager.getInstance().setReleaseMode(releaseMode);
        AnalyticsManager.getInstance().setDebugMode(debugMode);

        String deviceId = DeviceInfo.getDevice();
        setUserProperty("device", deviceId);
        setUserProperty("product", DeviceInfo.getProduct());
    }

    public static void logEvent(String event) {
        if (enabled && !TextUtils.isEmpty(event)) {
            sendSingleParamEvent(App.getInstance(), event, "");
        }
    }

    /**
     * The parameter key is the event name itself: logEventInt("x", 3) sends {"x": "3"}.
     */
    public static void logEventInt(String event, int value) {
        if (enabled && !TextUtils.isEmpty(event)) {
            sendSingleParamEvent(App.getInstance(), event, String.valueOf(value));
        }
    }

    public static void logEventText(String event, String value) {
        if (enabled && !TextUtils.isEmpty(event)) {
            sendSingleParamEvent(App.getInstance(), event, value);
        }
    }

    public static void logEventWithParams(String event, HashMap<String, Object> params) {
        if (enabled && !TextUtils.isEmpty(event)) {
            sendEvent(App.getInstance(), event, params);
        }
    }

    /**
     * An empty or null name is ignored; the value is passed on as given.
     */
    public synchronized static void setUserProperty(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        AnalyticsManager.getInstance().recordValue(name, value);
    }

    /**
     * The lock covers only starting the thread, so events from different threads can reach the
     * trackers in any order.
     */
    static private synchronized void sendEvent(final Context context, final String eventName, final HashMap<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Events with null or empty params are dropped here, not sent without
                    // parameters.
                    if (params != null && params.size() > 0) {
                        AnalyticsManager.getInstance().recordEvent(eventName, params);
                        // AppsFlyer gets a copy made after AnalyticsManager has seen the map.
                        HashMap<String, Object> values = new HashMap<>(params);
                        AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
                    }
                } catch (Exception e) {
                    Log.e("Analytics", "onEvent : e : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a one-entry map from the event name to the value, so even logEvent sends one
     * parameter with an empty value.
     */
    static private synchronized void sendSingleParamEvent(final Context context, final String eventName, final String value) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put(eventName, value);
                AnalyticsManager.getInstance().recordEvent(eventName, params);
                AppsFlyerLib.getInstance().trackEvent(context, eventName, params);
            }
        }).start();
    }

    /**
     * A null uri is logged as "uri:null" through string concatenation; the same parameters go out
     * under two event names.
     */
    public static void logUriEvent(String uri) {
        Log.e("uri", "uri:" + uri);
        HashMap<String, Object> uriParams = new HashMap<>();
        uriParams.put("uri", "uri:" + uri);
        AnalyticsFacade.logEventWithParams("flow_postposition_float_ball_show", uriParams);
        AnalyticsFacade.logEventWithParams("N04", uriParams);
    }

    public static void logFirstStart(String cpId, String platform, String uri) {
        Log.e("uri", uri);
        // The flag starts as true and is set to false after the event is queued, so later calls
        // send nothing.
        boolean isFirstStart = Prefs.getBoolean(App.getInstance(), "pref_stat_is_first_start", true);
        if (isFirstStart) {
            AnalyticsFacade.setUserProperty("cp_id", cpId);
            AnalyticsFacade.setUserProperty("platform", platform);

            HashMap<String, Object> params = new HashMap<>();
            params.put("cp_id", cpId);
            params.put("platform", platform);
            params.put("uri", uri);
            AnalyticsFacade.logEventWithParams("N01", params);
            Prefs.putBoolean(App.getInstance(), "pref_stat_is_first_start", false);
        }
    }

    public static void logFirstAdvStart(String cpId, String platform, String campaign) {
        // Uses its own flag, so it fires independently of logFirstStart.
        boolean isFirstStart = Prefs.getBoolean(App.getInstance(), "pref_adv_is_first_start", true);
        if (isFirstStart) {
            AnalyticsFacade.setUserProperty("cp_id", cpId);
            AnalyticsFacade.setUserProperty("platform", platform);
            AnalyticsFacade.setUserProperty("campaign", campaign);

            HashMap<String, Object> params = new HashMap<>();
            params.put("cp_id", cpId);
            params.put("platform", platform);
            params.put("campaign", campaign);
            AnalyticsFacade.logEventWithParams("N03", params);
            Prefs.putBoolean(App.getInstance(), "pref_adv_is_first_start", false);
        }
    }
}
