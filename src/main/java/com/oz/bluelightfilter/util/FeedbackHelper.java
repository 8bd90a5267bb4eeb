/*
 * Starts a mail intent with a subject from resources and a body of two blank lines followed by the
 * device maker, model and Android release.
 */
package com.oz.bluelightfilter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.oz.bluelightfilter.R;

/**
 * Opens the user's mail app with a feedback message about this app and device.
 */
public class FeedbackHelper {

    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI matches only email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a mail app the stack trace is printed and the user sees nothing.
            e.printStackTrace();
        }
    }
}
