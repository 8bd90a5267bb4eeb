/*
 * Sets up the process when Android creates the application: it records the instance for static
 * access, adds an Android log adapter, starts Firebase, then starts analytics with a fixed key. It
 * passes analytics both the debuggable flag and its inverse. The filter flag is a static volatile
 * field, so any thread reads the value last set through an instance.
 */
package com.oz.bluelightfilter;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.oz.bluelightfilter.analytics.AnalyticsFacade;

/**
 * The application. It starts analytics and holds whether the filter overlays are on.
 */
public class App extends Application {

    private static final String ANALYTICS_KEY = "bluelightfilter";

    private static App instance;
    private static volatile boolean filterOn;

    public static App getInstance() {
        return instance;
    }

    public static boolean isFilterOn() {
        return filterOn;
    }

    public void setFilterOn(boolean on) {
        filterOn = on;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        FirebaseApp.initializeApp(this);
        // A nonzero AND with FLAG_DEBUGGABLE on the installed app's flags marks a debuggable
        // build.
        boolean debug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AnalyticsFacade.initialize(this, ANALYTICS_KEY, !debug, debug);
    }
}
