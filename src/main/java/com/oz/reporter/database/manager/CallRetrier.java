/*
 * Calls a content provider method and retries while it returns null. It makes up to three attempts
 * 3 ms apart, then one final call whose result is returned whether or not it is null.
 */
package com.oz.reporter.database.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class CallRetrier {
    private static final int RETRY_TIME = 3;
    private static final long DELAY = 3L;

    public static Bundle callWithRetry(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            for (int i = 0; i < RETRY_TIME; i++) {
                Bundle result = context.getContentResolver().call(uri, method, arg, extras);
                if (result != null) {
                    return result;
                }

                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
