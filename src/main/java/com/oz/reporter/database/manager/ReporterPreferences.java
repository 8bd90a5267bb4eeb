/*
 * Reads and writes single string preferences through the provider's call method with retries. It
 * also reads reporter rows through a provider query and converts them to entities. The lazily
 * created singleton uses the ReporterApp context, so ReporterApp must be set up before the first
 * getInstance call.
 */
package com.oz.reporter.database.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.oz.reporter.core.ReporterApp;
import com.oz.reporter.database.entity.ReporterEntity;

import java.util.List;

public class ReporterPreferences extends ProviderClient {
    private static ReporterPreferences instance;

    private Uri contentUri;

    public static ReporterPreferences getInstance() {
        if (instance == null) {
            synchronized (ReporterPreferences.class) {
                if (instance == null) {
                    instance = new ReporterPreferences(ReporterApp.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public ReporterPreferences(Context context) {
        super(context);
    }

    /**
     * fromCursor converts the cursor from query and closes it. A null cursor gives an empty list.
     */
    public List<ReporterEntity> queryEntities(String uri) {
        return ReporterEntity.fromCursor(query(uri));
    }

    public void putString(String key, String value) {
        final Bundle params = new Bundle();
        params.putString("EXTRA_KEY", key);
        params.putString("EXTRA_VALUE1", value);
        CallRetrier.callWithRetry(context, getContentUri(), "METHOD_PUT_STRING", null, params);
    }

    public String getString(String key, String defValue) {
        final Bundle params = new Bundle();
        params.putString("EXTRA_KEY", key);
        params.putString("EXTRA_DEFAULT_VALUE1", defValue);
        final Bundle result = CallRetrier.callWithRetry(context, getContentUri(), "METHOD_GET_STRING1", null, params);
        // defValue is returned when every call attempt fails or when the bundle lacks
        // EXTRA_VALUE1.
        if (result != null) {
            return result.getString("EXTRA_VALUE1", defValue);
        }
        return defValue;
    }

    private Uri getContentUri() {
        // Cached after first use. It points at the authority root that the provider's call method
        // serves.
        if (contentUri == null) {
            contentUri = ReporterContentProvider.getContentUri();
        }
        return contentUri;
    }
}
