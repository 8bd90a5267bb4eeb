package com.oz.reporter.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the provider's clients: queries a URI of ReporterContentProvider.
 */
public class ProviderClient {

    protected final Context context;

    public ProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Null when the provider gives no cursor, as the less-list does inside its window.
     */
    public Cursor query(String uri) {
        return context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
    }
}
