package com.oz.reporter.core;

import android.content.Context;

/**
 * What the reporter was started with: the application context and the project name.
 */
public class ReporterApp {

    private static volatile ReporterApp instance;

    private final Context context;
    private final String projectName;

    private ReporterApp(Context context, String projectName) {
        this.context = context.getApplicationContext();
        this.projectName = projectName;
    }

    static void init(Context context, String projectName) {
        instance = new ReporterApp(context, projectName);
    }

    /**
     * Null until Reporter.init has run.
     */
    public static ReporterApp getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getProjectName() {
        return projectName;
    }
}
