/*
 * Exposes the reporter database and a private SharedPreferences file to other components through a
 * content provider. Each CRUD method returns early unless both a context and the ReporterApp
 * instance exist. It then matches the URI against ReporterUris and forwards to ReporterDao, and
 * most single-row writes notify observers on the same URI. The call method serves preference reads
 * and writes. The less-list query is throttled by a timestamp kept in StoreManager.
 */
package com.oz.reporter.database.manager;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.oz.reporter.core.ReporterApp;
import com.oz.reporter.util.Logger;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.entity.ReporterEntity;

import java.util.ArrayList;
import java.util.List;

public class ReporterContentProvider extends ContentProvider {
    private static final String TAG = "ReporterContentProvider";

    public static Uri getContentUri() {
        return Uri.parse("content://" + ReporterUris.getInstance().getAuthority());
    }

    @Override
    public boolean onCreate() {
        Logger.log(TAG, "onCreate: ---> onCreate");
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (getContext() == null || ReporterApp.getInstance() == null) {
            return null;
        }
        final Bundle bundle = new Bundle();
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("reporter_preference", Context.MODE_PRIVATE);
        if ("METHOD_GET_STRING1".equals(method)) {
            // EXTRA_KEY names the preference. EXTRA_DEFAULT_VALUE1 is returned when that key is
            // absent from the file.
            String value1 = sharedPreferences.getString(extras.getString("EXTRA_KEY"), extras.getString("EXTRA_DEFAULT_VALUE1"));
            bundle.putString("EXTRA_VALUE1", value1);
        } else if ("METHOD_PUT_STRING".equals(method)) {
            StoreManager.putString(sharedPreferences, extras.getString("EXTRA_KEY"), extras.getString("EXTRA_VALUE1"));
            getContext().getContentResolver().notifyChange(Uri.parse(getContentUri().toString() + '/' + "reporter_preference" + '/' + extras.getString("EXTRA_KEY")), null);
        }
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.log(TAG, "query: ---> query");
        final Context context = getContext();
        if (context == null || ReporterApp.getInstance() == null) {
            return null;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            // Returns the DAO's cursor over all rows. The caller owns the cursor and must close
            // it.
            case ReporterUris.CODE_DATA_LIST:
                return AppDatabase.getInstance(context).getReporterDao().queryAll();
            case ReporterUris.CODE_REPORTER_LOAD_LIST_LESS:
                // Inside the throttle window this returns null, so the caller gets no cursor at
                // all. The time is recorded before the query runs, so a failing query still starts
                // a new window.
                if (!isLastTimeExpired()) {
                    return null;
                }
                StoreManager.setLastQueryTime(System.currentTimeMillis());
                // The last path segment is Base64 text. For example, for .../lesslist/MTA= the DAO
                // receives the decoded string "10".
                List<String> pathSegments = uri.getPathSegments();
                Logger.log(TAG, "query: --->CODE_REPORTER_LOAD_LIST_LESS: " + decodeBase64(pathSegments.get(pathSegments.size() - 1)));
                return AppDatabase.getInstance(context).getReporterDao().queryLessList(decodeBase64(pathSegments.get(pathSegments.size() - 1)));
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.log(TAG, "insert: ---> insert");
        final Context context = getContext();
        if (context == null || ReporterApp.getInstance() == null) {
            return null;
        }
        if (values == null) {
            return null;
        }
        // Only table_reporter/insert is handled; any other URI writes nothing. The method returns
        // null in both cases.
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            case ReporterUris.CODE_SINGLE_INSERT:
                ReporterEntity entity = ReporterEntity.fromContentValues(values);
                AppDatabase.getInstance(context).getReporterDao().insert(entity);
                context.getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Logger.log(TAG, "bulkInsert: ---> bulkInsert");
        final Context context = getContext();
        if (context == null || ReporterApp.getInstance() == null) {
            return 0;
        }
        AppDatabase db = AppDatabase.getInstance(context);
        if (db == null) {
            return 0;
        }
        final int code = ReporterUris.getInstance().getUriMatcher().match(uri);
        // Only table_reporter/addAll is accepted. The returned count is the number of
        // ContentValues converted, not a count reported by the DAO, and no change notification is
        // sent.
        if (code != ReporterUris.CODE_DATA_LIST_INSERT) {
            return 0;
        }
        List<ReporterEntity> entities = new ArrayList<>();
        for (ContentValues value : values) {
            entities.add(ReporterEntity.fromContentValues(value));
        }
        db.getReporterDao().insertAll(entities);
        return entities.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.log(TAG, "delete: ---> delete");
        final Context context = getContext();
        if (context == null || ReporterApp.getInstance() == null) {
            return 0;
        }
        // selectionArgs must be non-null for both delete URIs, including delete-all, which ignores
        // its contents. table_reporter/delete passes selectionArgs[0] to the DAO.
        if (selectionArgs == null) {
            return 0;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            case ReporterUris.CODE_SINGLE_DELETE:
                AppDatabase.getInstance(context).getReporterDao().delete(selectionArgs[0]);
                context.getContentResolver().notifyChange(uri, null);
                break;
            case ReporterUris.CODE_DATA_DELETE:
                AppDatabase.getInstance(context).getReporterDao().deleteAll();
                context.getContentResolver().notifyChange(uri, null);
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.log(TAG, "update: ---> update");
        final Context context = getContext();
        if (context == null || ReporterApp.getInstance() == null) {
            return 0;
        }
        if (values == null) {
            return 0;
        }
        switch (ReporterUris.getInstance().getUriMatcher().match(uri)) {
            // The whole entity is rebuilt from values, so any key missing from values reaches the
            // DAO as 0 or null.
            case ReporterUris.CODE_SINGLE_UPDATE:
                ReporterEntity entity = ReporterEntity.fromContentValues(values);
                AppDatabase.getInstance(context).getReporterDao().update(entity);
                context.getContentResolver().notifyChange(uri, null);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Logger.log(TAG, "getType: ---> " + uri.toString());
        return "";
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    private String decodeBase64(String queryParameter) {
        // The bytes become a string in the platform charset, which is UTF-8 on Android. Malformed
        // Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(queryParameter, Base64.DEFAULT));
    }

    // The less-list query is served at most once every two minutes.
    private boolean isLastTimeExpired() {
        // Example: a last query 90,000 ms ago gives false, while one 130,000 ms ago gives true.
        long lastTime = StoreManager.getLastQueryTime();
        Logger.log("lastTime", lastTime+"");
        return (System.currentTimeMillis() - lastTime) > 2 * 60 * 1000;
    }
}
