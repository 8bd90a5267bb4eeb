package com.oz.reporter.core;

import android.content.Context;
import android.net.Uri;

import com.oz.reporter.database.entity.ReporterEntity;
import com.oz.reporter.database.manager.ReporterUris;
import com.oz.reporter.database.manager.StoreManager;
import com.oz.reporter.event.ReportModel;
import com.oz.reporter.util.Logger;

import java.util.HashMap;

/**
 * The reporter's entry point. Each event becomes one ReportModel JSON row in table_reporter,
 * written through ReporterContentProvider's insert URI.
 */
public class Reporter {

    public static void init(Context context, String projectName) {
        ReporterApp.init(context, projectName);
        // The common params are rebuilt for the new project on the next event.
        StoreManager.setReinitRequired(true);
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * A property goes into the common params of every later event.
     */
    public static void setProperty(String name, Object value) {
        ReportModel.putCommonParam(name, value);
    }

    public static void onEvent(String eventName, HashMap<String, Object> params, String type) {
        ReporterApp app = ReporterApp.getInstance();
        if (app == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ReporterEntity entity = new ReporterEntity();
        entity.reporterJson = ReportModel.report(eventName, params);
        entity.createTime = now;
        entity.eventTime = now;
        Logger.log("Reporter", type + " " + entity.reporterJson);
        Uri insertUri = Uri.withAppendedPath(ReporterUris.getInstance().getContentUri(), "insert");
        app.getContext().getContentResolver().insert(insertUri, entity.toContentValues());
    }
}
